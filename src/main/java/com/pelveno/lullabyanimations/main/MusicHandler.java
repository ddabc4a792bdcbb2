package com.pelveno.lullabyanimations.main;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps one MediaPlayer and fades volume in 100 integer steps on a daemon Timer. load must run
 * before play, pause or stop.
 */
public class MusicHandler {
    private MediaPlayer mediaPlayer;
    private Context context;
    private int iVolume;
    private Timer fadeTimer;
    private static final float FLOAT_VOLUME_MIN = 0.0f;
    private static final float FLOAT_VOLUME_MAX = 1.0f;
    private static final int INT_VOLUME_MAX = 100;
    private static final int INT_VOLUME_MIN = 0;

    public MusicHandler(Context context) {
        this.context = context;
    }

    public void load(String path, boolean looping) {
        release();
        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(path)));
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
    }
    /**
     * MediaPlayer.create returns null when the resource can't be prepared; an empty player then
     * stands in, so play, pause and stop stay silent. A previous player is released first.
     */
    public void load(int resid, boolean looping) {
        release();
        mediaPlayer = MediaPlayer.create(context, resid);
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
    }

    /**
     * Ends the last fade and frees the player; load makes a new one.
     */
    public void release() {
        if (fadeTimer != null)
            fadeTimer.cancel();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    /**
     * A fade-in starts at step 0 and climbs one step per tick; a 3000 ms fade gives 30 ms per
     * step.
     */
    public void play(int fadeDuration) {
        if (fadeDuration > 0)
            iVolume = INT_VOLUME_MIN;
        else
            iVolume = INT_VOLUME_MAX;

        updateVolume(0);

        if(!mediaPlayer.isPlaying())
            mediaPlayer.start();
        if (fadeDuration > 0) {
            final Timer timer = fadeTimer = new Timer(true);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    updateVolume(1);
                    // Ends the timer at full volume so it stops ticking.
                    if (iVolume == INT_VOLUME_MAX) {
                        timer.cancel();
                        timer.purge();
                    }
                }
            };
            // calculate delay, cannot be zero, set to 1 if zero
            int delay = fadeDuration / INT_VOLUME_MAX;
            if (delay == 0)
                delay = 1;

            timer.schedule(timerTask, delay, delay);
        }
    }

    public void pause(int fadeDuration) {
        if (fadeDuration > 0)
            iVolume = INT_VOLUME_MAX;
        else
            iVolume = INT_VOLUME_MIN;

        // Applies the starting level at once. With fadeDuration 0 the sound is muted and the
        // player paused at once.
        updateVolume(0);

        if (fadeDuration > 0) {
            final Timer timer = fadeTimer = new Timer(true);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    updateVolume(-1);
                    if (iVolume == INT_VOLUME_MIN) {
                        // pause once silent
                        if(mediaPlayer.isPlaying())
                            mediaPlayer.pause();

                        timer.cancel();
                        timer.purge();
                    }
                }
            };
            // calculate delay, cannot be zero, set to 1 if zero
            int delay = fadeDuration / INT_VOLUME_MAX;
            if (delay == 0)
                delay = 1;

            timer.schedule(timerTask, delay, delay);
        }
        else if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    /**
     * With fadeDuration 0 the volume drops to zero and the player stops at once.
     */
    public void stop(int fadeDuration) {
        try {
            if (fadeDuration > 0)
                iVolume = INT_VOLUME_MAX;
            else
                iVolume = INT_VOLUME_MIN;

            updateVolume(0);

            if (fadeDuration > 0) {
                final Timer timer = fadeTimer = new Timer(true);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        updateVolume(-1);
                        if (iVolume == INT_VOLUME_MIN) {
                            // stop once silent
                            mediaPlayer.stop();
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };
                // calculate delay, cannot be zero, set to 1 if zero
                int delay = fadeDuration / INT_VOLUME_MAX;
                if (delay == 0)
                    delay = 1;

                timer.schedule(timerTask, delay, delay);
            }
            else
                mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //change volume
    private void updateVolume(int change) {
        //increment or decrement depending on type of fade
        iVolume = iVolume + change;

        //ensure iVolume is within boundaries
        if (iVolume < INT_VOLUME_MIN)
            iVolume = INT_VOLUME_MIN;
        else if (iVolume > INT_VOLUME_MAX)
            iVolume = INT_VOLUME_MAX;

        //convert to float value
        float fVolume = 1 - ((float) Math.log(INT_VOLUME_MAX - iVolume) / (float) Math.log(INT_VOLUME_MAX));

        //ensure fVolume is within boundaries
        if (fVolume < FLOAT_VOLUME_MIN)
            fVolume = FLOAT_VOLUME_MIN;
        else if (fVolume > FLOAT_VOLUME_MAX)
            fVolume = FLOAT_VOLUME_MAX;

        // Log curve: fVolume = 1 - ln(100-i)/ln(100). i=50 gives about 0.15 and i=90 gives 0.5. At
        // i=100, ln(0) is -Infinity, so the result is clamped to 1.
        mediaPlayer.setVolume(fVolume, fVolume);
    }


}
