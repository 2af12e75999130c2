/*
 * Plays the track list handed over in the intent, starting at the chosen index. preparePlayer
 * loads the current track on a worker thread, and once it is prepared, message 999 starts it on
 * the main thread. Next, previous, stop and track completion all reset the shared MediaPlayer,
 * change currentIndex and call preparePlayer again. progressUpdater polls the position once a
 * second into the seek bar and time labels. playMode picks what happens when a track ends: mode 1
 * moves on, wrapping to the first track, and mode 2 repeats the same track.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.fenririx.children.R;
import com.fenririx.children.entity.AudioBean;
import com.fenririx.children.utils.AppManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class AudioPlayerActivity extends BaseActivity implements View.OnClickListener {
    public ImageView playButton, coverImage;
    public ImageView nextButton, prevButton;
    public TextView modeView;

    public TextView titleView, durationView, currentTimeView;
    public SeekBar progressBar;

    /**
     * One player serves the screen's whole life; it is reset between tracks and released in
     * onDestroy.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Formats millisecond positions, e.g. 125000 shows as "2:05". onCreate sets it to UTC, so no
     * time-zone offset is added.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("m:ss");
    /**
     * Set from the intent in onCreate; an empty or missing list finishes the screen instead of
     * reaching initViews.
     */
    public List<AudioBean> audioList;
    /**
     * Index into audioList of the current track; the preparing thread reads it when it runs, not
     * when it is started.
     */
    public int currentIndex = 0;
    /**
     * 1 moves to the next track when one ends; 2 repeats the current track and shows modeView.
     */
    public int playMode =1;
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by the preparing thread once prepare() succeeds. Playback starts here on
                // the main thread, and only then do play, previous and next get listeners, so they
                // cannot act before the track is ready. Once the screen is destroyed the player is
                // released, so a late message is dropped.
                case 999:
                    if (isDestroyed()) {
                        break;
                    }
                    durationView.setText(timeFormat.format(mediaPlayer.getDuration()));
                    mediaPlayer.start();
                    playButton.setImageResource(R.mipmap.icon_pause);
                    playButton.setOnClickListener(AudioPlayerActivity.this::onClick);
                    prevButton.setOnClickListener(AudioPlayerActivity.this::onClick);
                    nextButton.setOnClickListener(AudioPlayerActivity.this::onClick);
                    break;
            }
        }
    };
    /**
     * Started once by initViews, it reposts itself every 1000 ms until onDestroy removes it.
     * Position and seek bar share milliseconds because the bar's max is the duration, so 30000 of
     * 120000 fills a quarter of the bar.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
           progressBar.setProgress(mediaPlayer.getCurrentPosition());
            currentTimeView.setText(timeFormat.format(mediaPlayer.getCurrentPosition()));
            progressHandler.postDelayed(progressUpdater, 1000);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Stops playback before finishing; onDestroy then releases the player.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                AppManager.getInstance().finishActivity(this);
                break;
            // 播放与暂停
            case R.id.player_play:
                // Play only gets its listener after message 999, so the player is prepared
                // whenever this toggle runs.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    playButton.setImageResource(R.mipmap.icon_pause);
                } else {
                    mediaPlayer.pause();
                    playButton.setImageResource(R.mipmap.icon_play);
                }
                break;
            // 下一首
            case R.id.player_next:
                playNextTrack();
                break;
            // 上一首
            case R.id.player_previous:
                playPreviousTrack();
                break;
            case R.id.stop:
                // Acts only while playing: it resets, returns to the first track and prepares it,
                // and message 999 then starts it, so this restarts the list rather than leaving it
                // silent.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                    currentIndex=0;
                    preparePlayer();
                }
                break;
            case R.id.player_mode:
                // Toggles between the two modes; modeView is visible exactly while mode 2 is on.
                if(playMode==2){
                    modeView.setVisibility(View.GONE);
                    playMode =1;
                }else{
                    modeView.setVisibility(View.VISIBLE);
                    playMode =2;
                }
                break;
            case R.id.player_library:
                // Opens the library on top; this screen is not finished here, and nothing here
                // pauses the player.
                Intent intent = new Intent(this, AudioLibraryActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_audio_player);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The keys match the extras AudioLibraryActivity puts; the cast is unchecked, so the list
        // must hold AudioBean items.
        audioList = (List<AudioBean>) getIntent().getSerializableExtra("audioList");
        currentIndex = getIntent().getIntExtra("playIndex", 0);
        // An empty or missing list finishes the screen before initViews, so no views are bound and
        // no track is prepared.
        if (audioList != null && audioList.size() > 0) {
            initViews();
        } else {
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The updater is removed before the player is released, otherwise a pending run would read
        // the position of a released player. stop() is refused while a track is still preparing,
        // so it is called only while playing.
        progressHandler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * prepare() blocks, so it runs on its own thread. setDataSource needs the player reset, which
     * every caller does before calling again. Any exception is only printed, so message 999 is not
     * sent and playback does not start. Play, previous and next lose their listeners until 999, so
     * no tap resets or starts the player while it prepares.
     */
    public final void preparePlayer() {
        playButton.setOnClickListener(null);
        prevButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        // 更新音频信息
        titleView.setText(audioList.get(currentIndex).getName());
        if(!TextUtils.isEmpty(audioList.get(currentIndex).getImg())){
            Glide.with(this).load(audioList.get(currentIndex).getImg())
            .into(coverImage);
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Log.e("RRRRRRRRRRRR","第个"+currentIndex);
                    mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(audioList.get(currentIndex).getUrl()));
                    mediaPlayer.prepare();

                    // The bar's max becomes the duration in milliseconds, matching what
                    // progressUpdater and seekTo use.
                    progressBar.setMax(mediaPlayer.getDuration());
                    progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Only user drags seek; the once-a-second setProgress from
                            // progressUpdater also fires this callback but is skipped here.
                            if (fromUser) {
                                mediaPlayer.seekTo(seekBar.getProgress());
                            }
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });

                    progressHandler.sendEmptyMessage(999);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    public final void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this::onClick);
        playButton = findViewById(R.id.player_play);
        nextButton = findViewById(R.id.player_next);
        prevButton = findViewById(R.id.player_previous);
        coverImage = findViewById(R.id.player_cover);
        progressBar = findViewById(R.id.player_seekbar);

        titleView = findViewById(R.id.title);
        currentTimeView = findViewById(R.id.player_current_time);
        durationView = findViewById(R.id.player_duration);

        findViewById(R.id.player_mode).setOnClickListener(this);
        modeView=findViewById(R.id.player_mode_text);

        findViewById(R.id.player_library).setOnClickListener(this);
        findViewById(R.id.stop).setOnClickListener(this);

        preparePlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Mode 2 restarts the finished track: start() on a completed player plays it again
                // from the beginning.
                if (playMode==2){
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        playButton.setImageResource(R.mipmap.icon_pause);
                    }
                }else{
                    // Mode 1 advances while tracks remain; after the last one, for example index 2
                    // of 3, it returns to index 0 and prepares it, and message 999 starts it
                    // again.
                    if(currentIndex<audioList.size()-1){
                        playNextTrack();
                    }else{
                        currentIndex=0;
                        mediaPlayer.reset();
                        playButton.setImageResource(R.mipmap.icon_play);
                        preparePlayer();
                    }
                }


            }
        });

        progressHandler.post(progressUpdater);
    }

    public final void playNextTrack() {
        // The guard keeps currentIndex inside the list before resetting and advancing.
        if (mediaPlayer != null && currentIndex < audioList.size() && currentIndex >= 0) {
            mediaPlayer.reset();
            // Labels and bar are zeroed at once so the old track's position does not linger while
            // the new one prepares.
            currentTimeView.setText("0:00");
            durationView.setText("0:00");
            progressBar.setProgress(0);
            // Wraps forward, so with 3 tracks index 2 goes to 0.
            if (currentIndex < audioList.size() - 1) {
                currentIndex++;
                preparePlayer();
            } else {
                currentIndex = 0;
                preparePlayer();
            }

            // Message 999 starts the track once it is prepared.
            if (!mediaPlayer.isPlaying()) {
                // This is reached right after reset, so the pause icon shows ahead of the start
                // that 999 performs.
                playButton.setImageResource(R.mipmap.icon_pause);
            }
        }
    }


    public final void playPreviousTrack() {
        if (mediaPlayer != null && currentIndex < audioList.size() && currentIndex >= 0) {
            mediaPlayer.reset();
            currentTimeView.setText("0:00");
            durationView.setText("0:00");
            progressBar.setProgress(0);
            // Wraps backward, so with 3 tracks index 0 goes to 2.
            if (currentIndex > 0) {
                currentIndex--;
                preparePlayer();
            } else {
                currentIndex = audioList.size() - 1;
                preparePlayer();
            }

            // Message 999 starts the track once it is prepared.
            if (!mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.mipmap.icon_pause);
            }
        }
    }


    @Override
    public Activity getActivity() {
        return this;
    }
}
