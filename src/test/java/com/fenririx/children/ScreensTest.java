/*
 * Tests MainActivity's two tabs, its back-key handling, the blog library and the static pages. The
 * tab tests read the activity's fields: the fragments, the fragment list, currentPage and the tab
 * views. They wait with StubServer.idleUntil, because fragment transactions and server replies
 * both run on the main looper. One test delivers handler messages after the activity is destroyed
 * and checks that no activity is started.
 */
package com.fenririx.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenririx.children.ui.activity.BlogDetailActivity;
import com.fenririx.children.ui.activity.BlogLibraryActivity;
import com.fenririx.children.ui.activity.MainActivity;
import com.fenririx.children.ui.activity.PrivacyPolicyActivity;
import com.fenririx.children.ui.activity.TermsServiceActivity;
import com.fenririx.children.ui.activity.WebViewActivity;
import com.fenririx.children.utils.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.fragment.HomeFragment;
import app.ui.fragment.LeadFormFragment;

/** Jobs 1, 9, 10 and 16: the two tabs, the blog library, blog detail, terms and privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void startServer() throws Exception {
        // The home and lead form screens contact the server, so it must be running before each
        // test.
        StubServer.start();
    }

    @Test
    public void tabsSwitchBetweenHomeAndLeadForm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At launch only the home fragment is added; the lead form is added the first time its tab
        // is chosen.
        assertTrue(main.firstFragment.isVisible());
        assertFalse(main.secondFragment.isAdded());
        assertTrue(main.firstTab.isSelected());

        main.secondTab.performClick();
        StubServer.idleUntil(() -> main.secondFragment.isVisible());
        // Switching tabs hides the other fragment rather than removing it, and moves the selected
        // state between the tabs.
        assertTrue(main.firstFragment.isHidden());
        assertTrue(main.secondTab.isSelected());
        assertFalse(main.firstTab.isSelected());

        main.firstTab.performClick();
        StubServer.idleUntil(() -> main.firstFragment.isVisible());
        assertTrue(main.secondFragment.isHidden());
        assertTrue(main.firstTab.isSelected());
    }

    @Test
    public void recreationKeepsTheTabAndOneFragmentEach() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().secondTab.performClick();
        StubServer.idleUntil(() -> controller.get().secondFragment.isVisible());
        // After recreation the second tab must still be current, page 1. The fragment manager must
        // hold exactly one home fragment and one lead form, so the restored fragments are reused
        // rather than added again.
        controller.recreate();
        MainActivity main = controller.get();
        StubServer.idleUntil(() -> main.fragments.get(1).isVisible());
        assertEquals(1, main.currentPage);
        assertEquals(2, main.fragments.size());
        assertTrue(main.fragments.get(0) instanceof HomeFragment);
        assertTrue(main.fragments.get(0).isHidden());
        assertTrue(main.secondTab.isSelected());
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment || f instanceof LeadFormFragment).count());
    }

    @Test
    public void repliesArrivingAfterTheTabsAreGoneAreDropped() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.secondTab.performClick();
        StubServer.idleUntil(() -> main.secondFragment.isVisible());
        // After destroy, messages with what 36 and 39 go to the home handler, and 36 with "1001"
        // and 38 go to the lead form's handler. None of them may start an activity.
        controller.pause().stop().destroy();
        main.firstFragment.handler.handleMessage(Message.obtain(null, 36));
        main.firstFragment.handler.handleMessage(Message.obtain(null, 39));
        main.secondFragment.handler.handleMessage(Message.obtain(null, 36, "1001"));
        main.secondFragment.handler.handleMessage(Message.obtain(null, 38));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void firstBackOnlyArmsTheExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first Back returns true and sets backPressed without finishing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.backPressed);
        // other keys, such as volume, are left to the system
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(main.isFinishing());
        // A second Back within 2 s finishes through AppManager, then System.exit ends the process.
        AppManager.getInstance().finishActivity();
        // The test expects AppManager's no-argument finishActivity to finish main, the activity
        // opened here.
        assertTrue(main.isFinishing());
    }

    @Test
    public void blogLibraryMapsImagesByTitleAndOpensTheWebPage() {
        BlogLibraryActivity blogs = Robolectric.buildActivity(BlogLibraryActivity.class).setup().get();
        assertEquals("Chinese Blog", ((TextView) blogs.findViewById(R.id.title)).getText().toString());
        // Six entries, each expected to map to its own image in this order.
        assertEquals(6, blogs.recyclerView.getAdapter().getItemCount());
        int[] images = {R.mipmap.blog_fulfilling, R.mipmap.blog_beijing, R.mipmap.blog_traditions,
                R.mipmap.blog_tongue, R.mipmap.blog_season, R.mipmap.blog_cool_chinese};
        for (int i = 0; i < 6; i++) {
            assertEquals(images[i], blogs.blogList.get(i).getRes());
        }
        // Position 3 can be clicked directly because setup has laid out the list. Its click opens
        // WebViewActivity with that blog's title as titleName.
        blogs.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(blogs).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Fun Chinese Tongue Twisters", intent.getStringExtra("titleName"));
        blogs.findViewById(R.id.back_button).performClick();
        assertTrue(blogs.isFinishing());
    }

    /**
     * Opens the page, checks its title unless title is null, and expects the back button to finish
     * it.
     */
    private static void assertPage(Class<? extends Activity> type, String title) {
        Activity page = Robolectric.buildActivity(type).setup().get();
        if (title != null) {
            assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        }
        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void staticPagesShowTheirTitlesAndCloseOnBack() {
        assertPage(TermsServiceActivity.class, "Terms of Service");
        assertPage(PrivacyPolicyActivity.class, "Privacy Policy");
        // The blog detail page is checked only for closing on Back, not for its title.
        assertPage(BlogDetailActivity.class, null);
    }
}
