/*
 * Tests MusicHandler: loading a raw resource or a file path into a MediaPlayer, fading in on play
 * and fading out before pause or stop, releasing the previous player, and coping with a file that
 * cannot load. It also holds the static helpers that MainActivityTest imports: register, player,
 * field and waitFor.
 */
package com.pelveno.lullabyanimations.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.pelveno.lullabyanimations.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MusicHandlerTest {
    /**
     * The application context, used to build every handler here.
     */
    Context context = RuntimeEnvironment.getApplication();

    /** Robolectric's MediaPlayer plays only media it has been told of. */
    static void register(int raw) {
        // The key must equal the data source the player is given: the package's android.resource
        // URI followed by the resource id. MediaInfo(1000, 0) is a 1000 ms track with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pelveno.lullabyanimations/" + raw),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static MediaPlayer player(MusicHandler handler) {
        return field(handler, "mediaPlayer");
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The fades run on a timer in real time: waits for one to get there, 5 s at most. */
    static void waitFor(BooleanSupplier reached) {
        // Polls every 10 ms against the wall clock and fails once 5000 ms have passed.
        long end = System.currentTimeMillis() + 5000;
        while (!reached.getAsBoolean()) {
            assertTrue("fade did not get there in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void fadesInAndPausesOrStopsOnceSilent() {
        register(R.raw.twinkle);
        MusicHandler handler = new MusicHandler(context);
        handler.load(R.raw.twinkle, true);
        ShadowMediaPlayer music = shadowOf(player(handler));
        // play(500) starts the player at once but below full volume. play(0) further down reaches
        // full volume immediately.
        handler.play(500);
        assertEquals(State.STARTED, music.getState());
        assertTrue(music.getLeftVolume() < 1f);
        // iVolume, read by reflection, reaches 100 when the fade-in ends.
        waitFor(() -> MusicHandlerTest.<Integer>field(handler, "iVolume") == 100); // the fade-in is over
        handler.pause(200);
        // A pause with a fade reaches PAUSED only after the volume has dropped to 0.
        waitFor(() -> music.getState() == State.PAUSED);
        assertEquals(0f, music.getLeftVolume(), 0f);
        handler.play(0);
        assertEquals(State.STARTED, music.getState());
        assertEquals(1f, music.getLeftVolume(), 0f);
        handler.stop(200);
        waitFor(() -> music.getState() == State.STOPPED);
        assertEquals(0f, music.getLeftVolume(), 0f);
    }

    @Test
    public void loadsAFilePathAndReleasesTheLastPlayer() {
        File file = new File(context.getFilesDir(), "song.wav");
        // A file path is registered through its file URI so that loading the path matches this
        // entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicHandler handler = new MusicHandler(context);
        handler.load(file.getPath(), false);
        MediaPlayer first = player(handler);
        assertFalse(first.isLooping());
        handler.play(0);
        assertEquals(State.STARTED, shadowOf(first).getState());
        // Loading again releases the first player, which reaches END.
        handler.load(file.getPath(), false);
        assertEquals(State.END, shadowOf(first).getState());
        handler.release();
        // release() ends the current player too.
        assertEquals(State.END, shadowOf(player(handler)).getState());
    }

    @Test
    public void aFileThatCannotPlayLoadsAsSilence() {
        MusicHandler handler = new MusicHandler(context);
        // The missing file is never registered, so the player has no playable source.
        handler.load(new File(context.getFilesDir(), "missing.mp3").getPath(), true);
        // As on a device, a call that the empty player can't take goes to its error callback.
        shadowOf(player(handler)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        handler.play(0);
        handler.pause(0);
        handler.stop(0);
        // No exception escapes from play, pause or stop, and nothing is playing.
        assertFalse(player(handler).isPlaying());
    }
}
