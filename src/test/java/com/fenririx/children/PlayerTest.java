/*
 * Tests the audio player screen and the video screen. openPlayer gives AudioPlayerActivity a
 * three-track list whose URLs all point at the stub's tone file, then waits until playback starts.
 * StubServer.start makes Robolectric's media player report 125000 ms for every source, which is
 * where the duration and seek-bar values come from. The shadow player asserts on any call a real
 * MediaPlayer would reject in its state, so track changes, pausing and teardown also check the
 * activity's order of calls. Tests tap controls, then read views and the fields currentIndex,
 * playMode and progressHandler.
 */
package com.fenririx.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.fenririx.children.entity.AudioBean;
import com.fenririx.children.ui.activity.AudioLibraryActivity;
import com.fenririx.children.ui.activity.AudioPlayerActivity;
import com.fenririx.children.ui.activity.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

import cn.jzvd.Jzvd;

/** Jobs 7 and 8: the audio player and the video player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Kept so that a test can drive the lifecycle through pause, stop and destroy.
     */
    private ActivityController<AudioPlayerActivity> controller;
    private AudioPlayerActivity player;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * All three tracks share one URL; only names and order differ, and the index picks the
     * starting track.
     */
    private AudioPlayerActivity openPlayer(int index) throws Exception {
        ArrayList<AudioBean> list = new ArrayList<>();
        for (String name : new String[]{"Two Tigers", "Little Star", "Hello Song"}) {
            AudioBean bean = new AudioBean();
            bean.setName(name);
            bean.setUrl(System.getProperty("api.baseUrl") + "/media/tone.wav");
            list.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
                .putExtra("audioList", list).putExtra("playIndex", index);
        controller = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        player = controller.get();
        // a call that a real player refuses in its current state throws
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Playback starts only after asynchronous preparation, so the looper is idled until the
        // player reports playing.
        StubServer.idleUntil(() -> player.mediaPlayer.isPlaying());
        return player;
    }

    /**
     * Reads the resource id the play button's current drawable was created from.
     */
    private int icon() {
        return shadowOf(((ImageView) player.findViewById(R.id.player_play)).getDrawable()).getCreatedFromResId();
    }

    private String title() {
        return ((TextView) player.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void playsTheChosenTrackOncePrepared() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A half-hour offset zone is set while the screen opens and restored in finally. The
        // duration text must come out the same as in any other zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            openPlayer(1);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("Little Star", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(R.mipmap.icon_pause, icon());
        // 125000 ms is 2 minutes 5 seconds, shown as "2:05".
        assertEquals("2:05", ((TextView) player.findViewById(R.id.player_duration)).getText().toString());
        // The seek bar's maximum is the duration in milliseconds.
        assertEquals(125000, ((android.widget.SeekBar) player.findViewById(R.id.player_seekbar)).getMax());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() throws Exception {
        // Starting on the last track, index 2, "next" wraps to 0.
        openPlayer(2);
        player.findViewById(R.id.player_next).performClick();
        // a second tap while the next track prepares is ignored
        player.findViewById(R.id.player_next).performClick();
        // currentIndex changes at the tap, before the new track is prepared.
        assertEquals(0, player.currentIndex);
        StubServer.idleUntil(() -> player.mediaPlayer.isPlaying());
        assertEquals("Two Tigers", title());
        // "Previous" from 0 wraps to the last index, 2, and then steps back to 1.
        player.findViewById(R.id.player_previous).performClick();
        assertEquals(2, player.currentIndex);
        StubServer.idleUntil(() -> player.mediaPlayer.isPlaying());
        assertEquals("Hello Song", title());
        player.findViewById(R.id.player_previous).performClick();
        assertEquals(1, player.currentIndex);
    }

    @Test
    public void playPauseTogglesPlayerAndIcon() throws Exception {
        openPlayer(0);
        // Each tap toggles the player and swaps the icon between pause and play.
        player.findViewById(R.id.player_play).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.icon_play, icon());
        player.findViewById(R.id.player_play).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.icon_pause, icon());
    }

    @Test
    public void modeToggleShowsAndHidesTheRepeatText() throws Exception {
        openPlayer(0);
        View modeText = player.findViewById(R.id.player_mode_text);
        // The mode toggles between 2, which shows the repeat text, and 1, which hides it.
        player.findViewById(R.id.player_mode).performClick();
        assertEquals(View.VISIBLE, modeText.getVisibility());
        assertEquals(2, player.playMode);
        player.findViewById(R.id.player_mode).performClick();
        assertEquals(View.GONE, modeText.getVisibility());
        assertEquals(1, player.playMode);
    }

    @Test
    public void stopWhilePlayingGoesBackToTheFirstTrack() throws Exception {
        openPlayer(2);
        // Stopping on track 2 resets the index to 0, and the test then expects the first track to
        // be playing.
        player.findViewById(R.id.stop).performClick();
        assertEquals(0, player.currentIndex);
        StubServer.idleUntil(() -> player.mediaPlayer.isPlaying());
    }

    @Test
    public void libraryLinkAndBackButton() throws Exception {
        openPlayer(0);
        // The library button starts AudioLibraryActivity; the back button finishes the player.
        player.findViewById(R.id.player_library).performClick();
        assertEquals(AudioLibraryActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        player.findViewById(R.id.back_button).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void leavingWhileATrackPreparesDropsItsStart() throws Exception {
        openPlayer(0);
        player.findViewById(R.id.player_next).performClick();
        // Polls in real time, up to 2000 × 10 ms, until progressHandler holds a message with what
        // 999. The screen is then destroyed, and that message must be gone.
        for (int i = 0; i < 2000 && !player.progressHandler.hasMessages(999); i++) {
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
        StubServer.idleUntil(() -> !player.progressHandler.hasMessages(999));

        // a track that cannot be loaded leaves the player idle when the screen is left
        openPlayer(0);
        String url = System.getProperty("api.baseUrl") + "/media/tone.wav";
        // Makes loading the stub URL throw, so the next track fails to load; tearing the screen
        // down must not then trip the shadow's state assertions.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        player.findViewById(R.id.player_next).performClick();
        controller.pause().stop().destroy();
    }

    @Test
    public void playerWithoutAListCloses() {
        // Only create runs here, with no list extra, and the activity must finish itself.
        AudioPlayerActivity empty = Robolectric.buildActivity(AudioPlayerActivity.class).create().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void videoPlayerStartsTheGivenUrlWithItsTitle() {
        String url = System.getProperty("api.baseUrl") + "/media/clip.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("httpUrl", url).putExtra("titleName", "My Family");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("My Family", ((TextView) video.findViewById(R.id.title)).getText().toString());
        // The video view must take the httpUrl extra as its data source and be preparing right
        // after setup.
        assertEquals(url, video.player.jzDataSource.getCurrentUrl().toString());
        assertEquals(Jzvd.STATE_PREPARING, video.player.state);
        video.findViewById(R.id.back_button).performClick();
        assertTrue(video.isFinishing());

        // Without extras the video screen finishes itself.
        VideoActivity noUrl = Robolectric.buildActivity(VideoActivity.class).create().get();
        assertTrue(noUrl.isFinishing());
    }
}
