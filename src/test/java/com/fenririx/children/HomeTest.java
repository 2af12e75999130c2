/*
 * Each test starts the stub API server, builds MainActivity and waits until the home fragment's
 * audio list has an adapter, which marks the home data as loaded. Tests read rows from the
 * fragment's recyclers, click them and check the Intent that Robolectric records as the next
 * started activity. Where the opened screen itself matters, they build that activity from the
 * recorded Intent. The stub serves four videos and five audio tracks; the home tab shows three of
 * each.
 */
package com.fenririx.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenririx.children.entity.AudioBean;
import com.fenririx.children.ui.activity.AudioLibraryActivity;
import com.fenririx.children.ui.activity.AudioPlayerActivity;
import com.fenririx.children.ui.activity.MainActivity;
import com.fenririx.children.ui.activity.VideoActivity;
import com.fenririx.children.ui.activity.VideoLibraryActivity;
import com.fenririx.children.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.ui.adapter.AudioHeaderAdapter;
import app.ui.fragment.HomeFragment;

/** Jobs 2-6 and 11: the home tab against the stub API server and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void startHome() throws Exception {
        StubServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.firstFragment;
        StubServer.idleUntil(() -> home.audioRecycler.getAdapter() != null);
    }

    static View row(RecyclerView recycler, int position) {
        // Returns null for a row that has not been laid out, so callers may ask only for rows
        // already on screen, or the itemView access throws.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsFirstThreeVideosAndThreeAudioCards() {
        // The home video strip holds only the first three videos, in server order.
        assertEquals(3, home.videoRecycler.getAdapter().getItemCount());
        assertEquals("Greetings in Chinese", text(row(home.videoRecycler, 0), R.id.videoName));
        assertEquals("My Family", text(row(home.videoRecycler, 2), R.id.videoName));
        // getChildCount counts the card views actually attached, so this checks that only three
        // cards are drawn although audioBeans holds five.
        assertEquals(3, home.audioRecycler.getChildCount());
        assertEquals("Counting to Ten", text(row(home.audioRecycler, 2), R.id.itemTitle));
        assertEquals("Counting", text(row(home.audioRecycler, 2), R.id.shortName));
        // a shorter list gives as many cards
        assertEquals(2, new AudioHeaderAdapter(main, home.audioBeans.subList(0, 2)).getItemCount());
    }

    @Test
    public void aRecreatedHomeViewLoadsTheListsAfresh() throws Exception {
        // Detaching and re-attaching rebuilds the fragment's view but keeps the fragment instance,
        // so its load runs again into the same fields.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        StubServer.idleUntil(() -> home.audioRecycler.getAdapter() != null);
        // The counts equal a single load, so a reload must replace the lists rather than append to
        // them.
        assertEquals(2, home.bannerImages.size());
        assertEquals(3, home.videoBeans.size());
        assertEquals(5, home.audioBeans.size());
    }

    @Test
    public void tappingAVideoPlaysIt() {
        row(home.videoRecycler, 1).performClick();
        // getNextStartedActivity removes the Intent it returns, so each start is seen only once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Numbers One to Ten", intent.getStringExtra("titleName"));
        assertEquals(home.videoBeans.get(1).getUrl(), intent.getStringExtra("httpUrl"));
        // The stub server hands out media URLs under its own base address, which is read from the
        // api.baseUrl system property.
        assertTrue(intent.getStringExtra("httpUrl").startsWith(System.getProperty("api.baseUrl") + "/media/"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAnAudioCardOpensThePlayerOnThatTrack() {
        row(home.audioRecycler, 2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("playIndex", -1));
        // The player receives the whole five-track list plus the tapped index, not just the three
        // cards on screen.
        List<AudioBean> list = (List<AudioBean>) intent.getSerializableExtra("audioList");
        assertEquals(5, list.size());
        assertEquals("Counting to Ten", list.get(2).getName());
    }

    @Test
    public void videoLibraryListsEveryVideoAndPlaysTheTappedOne() throws Exception {
        main.findViewById(R.id.video_more_image).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoLibraryActivity.class.getName(), open.getComponent().getClassName());
        VideoLibraryActivity library = Robolectric.buildActivity(VideoLibraryActivity.class, open).setup().get();
        // Four rows means the library lists one video more than the home tab's three.
        StubServer.idleUntil(() -> library.recyclerView.getChildCount() == 4);
        assertEquals("Video Library", text(library.getWindow().getDecorView(), R.id.title));
        assertEquals("Animals on the Farm", text(row(library.recyclerView, 3), R.id.videoName));
        row(library.recyclerView, 3).performClick();
        Intent play = shadowOf(library).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Animals on the Farm", play.getStringExtra("titleName"));
        library.findViewById(R.id.back_button).performClick();
        // The back button goes through AppManager.finishActivity, which calls finish on this
        // screen.
        assertTrue(library.isFinishing());
    }

    @Test
    public void audioLibraryShowsAllAudiosInThreeColumns() throws Exception {
        main.findViewById(R.id.audioLibrary).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioLibraryActivity.class.getName(), open.getComponent().getClassName());
        AudioLibraryActivity library = Robolectric.buildActivity(AudioLibraryActivity.class, open).setup().get();
        StubServer.idleUntil(() -> library.recyclerView.getChildCount() == 5);
        assertEquals("Audio Library", text(library.getWindow().getDecorView(), R.id.title));
        View fourth = row(library.recyclerView, 3);
        assertEquals("Hello", text(fourth, R.id.shortName));
        // Equal left edges show the wrap: positions 0, 1 and 2 fill the first row, and position 3
        // starts the second, three to a row.
        assertEquals(row(library.recyclerView, 0).getLeft(), fourth.getLeft());
        fourth.performClick();
        Intent play = shadowOf(library).getNextStartedActivity();
        assertEquals(3, play.getIntExtra("playIndex", -1));
    }

    @Test
    public void bannerTapOpensTheWebPageForItsPosition() {
        main.findViewById(R.id.bannerImage).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The pager starts at page 200, an even position.
        assertEquals("Mandarin E-book", intent.getStringExtra("titleName"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Mandarin E-book", text(web.getWindow().getDecorView(), R.id.title));
        // The WebView shadow records the URL passed to loadUrl without fetching it.
        assertEquals("https://www.kidsapp.example/ebook.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.back_button).performClick();
        assertTrue(web.isFinishing());
    }
}
