/*
 * Wraps one MediaPlayer for one source at a time and keeps a SeekBar in step with it. load resets
 * the player and prepares it asynchronously, and onPrepared sets prepared and starts playback if
 * playWhenReady is still set. start and pause record that wish even while the source is preparing.
 * While playing, progressUpdater reruns every 500 ms on the main looper and scales the position to
 * the bar's max. Completion, error, pause, load and release remove it, and after release the
 * player is null, so start and pause return early.
 */
package app.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

/**
 * Plays one audio URL or local path with MediaPlayer and moves the SeekBar along with the
 * position, scaled to the bar's max. Seeking by hand is left to the caller through mediaPlayer.
 */
public class AudioPlayer {
    private static final String TAG = AudioPlayer.class.getSimpleName();

    public MediaPlayer mediaPlayer;
    private final SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // start() and pause() may come while the source is still preparing, when MediaPlayer refuses
    // both; the wish is kept and applied once it is prepared.
    private boolean prepared = false;
    private boolean playWhenReady = false;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared) {
                return;
            }
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                // The long cast prevents int overflow, since a position of 3,000,000 ms times a
                // max of 1000 exceeds int range. For example, 60,000 of 240,000 ms with max 100
                // gives 25.
                seekBar.setProgress((int) ((long) mediaPlayer.getCurrentPosition() * seekBar.getMax() / duration));
            }
            if (mediaPlayer.isPlaying()) {
                // Rescheduling only while playing lets the loop stop by itself once playback
                // pauses or ends.
                handler.postDelayed(this, 500);
            }
        }
    };

    public AudioPlayer(SeekBar seekBar) {
        this.seekBar = seekBar;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    start();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Multiplying by max before dividing keeps small percents from rounding to zero,
                // so 40 percent with max 100 gives 40.
                AudioPlayer.this.seekBar.setSecondaryProgress(AudioPlayer.this.seekBar.getMax() * percent / 100);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressUpdater);
                // The bar jumps to full so it does not stop short of the end at the last 500 ms
                // tick.
                AudioPlayer.this.seekBar.setProgress(AudioPlayer.this.seekBar.getMax());
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogHelper.logError(TAG, "play error what = " + what + " extra = " + extra);
                prepared = false;
                handler.removeCallbacks(progressUpdater);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    /**
     * Loads url (http(s), file: or a plain path) and plays it as soon as it is prepared.
     */
    public void load(String url) {
        handler.removeCallbacks(progressUpdater);
        prepared = false;
        playWhenReady = true;
        try {
            // reset returns the player to idle from any state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method load");
        }
    }

    public void start() {
        playWhenReady = true;
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        // Removing before posting keeps a second start from running two update loops.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void pause() {
        playWhenReady = false;
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressUpdater);
    }

    public void release() {
        handler.removeCallbacks(progressUpdater);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
