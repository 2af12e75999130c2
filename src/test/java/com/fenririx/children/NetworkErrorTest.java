/*
 * Checks that failed network calls reach the app's failure paths. A direct HttpClient post whose
 * reply is not JSON must arrive in onFailure, and every screen that loads or submits data must
 * toast its failure string while the stub server is stopped. Replies come back through the main
 * looper, so each wait goes through StubServer.idleUntil. The server is relaunched in a finally
 * block, so later tests in the same JVM still find it on its port.
 */
package com.fenririx.children;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenririx.children.ui.activity.AudioLibraryActivity;
import com.fenririx.children.ui.activity.Form2Activity;
import com.fenririx.children.ui.activity.MainActivity;
import com.fenririx.children.ui.activity.VideoLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.HttpClient;
import app.network.ResultCallback;
import app.ui.fragment.LeadFormFragment;

/** Job 17: every network screen shows its failure toast when the server refuses or is down. */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

    /**
     * Resolves the expected text from resources and idles until the latest toast matches it. The
     * reset afterwards matters because several screens in a row expect the same string, and
     * without it an earlier toast would satisfy the next check at once.
     */
    private static void expectToast(int stringId) throws InterruptedException {
        String expected = RuntimeEnvironment.getApplication().getString(stringId);
        StubServer.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void aReplyThatIsNotJsonGoesToOnFailure() throws Exception {
        StubServer.start();
        List<String> failures = new ArrayList<>();
        // Posts to the stub's tone file, whose body is audio rather than JSON.
        HttpClient.getInstance(null).post(System.getProperty("api.baseUrl") + "/media/tone.wav", "", new HashMap<>(),
                new ResultCallback() {
                    @Override
                    public void onFailure(String msg, String uri) {
                        failures.add(msg);
                    }

                    @Override
                    public void onSuccess(String msg, String uri) {
                        // A success is recorded with a prefix, so a wrong route fails the "OK"
                        // comparison below instead of passing silently.
                        failures.add("success: " + msg);
                    }
                });
        // Waits until either callback has run.
        StubServer.idleUntil(() -> !failures.isEmpty());
        assertEquals("OK", failures.get(0));
    }

    @Test
    public void everyNetworkScreenToastsWhenTheServerIsDown() throws Exception {
        // Start comes before stop so that api.baseUrl and api.port are set; launch in the finally
        // block reads api.port to restart on the same port.
        StubServer.start();
        StubServer.stop();
        try {
            // Setting up each screen sends its load request, which then fails against the closed
            // port.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            expectToast(R.string.response_failed);

            Robolectric.buildActivity(AudioLibraryActivity.class).setup();
            expectToast(R.string.response_failed);
            Robolectric.buildActivity(VideoLibraryActivity.class).setup();
            expectToast(R.string.response_failed);

            // The lead form fragment must be visible before submitLead is called on it.
            main.secondTab.performClick();
            LeadFormFragment form = main.secondFragment;
            StubServer.idleUntil(form::isVisible);
            form.submitLead(true);
            expectToast(R.string.response_failed);

            // Form2Activity gets a leadId extra, and its failure toast uses R.string.failure
            // rather than response_failed.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Form2Activity.class).putExtra("leadId", "1");
            Robolectric.buildActivity(Form2Activity.class, intent).setup().get().submit(true);
            expectToast(R.string.failure);
        } finally {
            StubServer.launch();
        }
    }
}
