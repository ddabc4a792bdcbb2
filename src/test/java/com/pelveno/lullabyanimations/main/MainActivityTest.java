/*
 * Starts MainActivity with the extras the settings screen sends and checks what it shows and
 * plays: the theme image, the Block Back switch, one animated ImageView per item, the looping
 * lullaby with its fades, the black screen when time runs out, and back handling. Helpers imported
 * from MusicHandlerTest register raw media with Robolectric's MediaPlayer, read private fields by
 * reflection and poll for fades that run on a real-time timer. The content panel's children are
 * read by position: 0 is the theme image, 1 the switch, and 2 onward the items.
 */
package com.pelveno.lullabyanimations.main;

import static com.pelveno.lullabyanimations.main.MusicHandlerTest.field;
import static com.pelveno.lullabyanimations.main.MusicHandlerTest.player;
import static com.pelveno.lullabyanimations.main.MusicHandlerTest.register;
import static com.pelveno.lullabyanimations.main.MusicHandlerTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import com.pelveno.lullabyanimations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void host() {
        // The items' endless animations would keep Robolectric's own frame clock running forever.
        ShadowChoreographer.setPaused(true);
        // Robolectric's MediaPlayer plays only registered media, so the raw tracks the tests'
        // music choices load are registered before any activity starts.
        for (int raw : new int[]{R.raw.twinkle, R.raw.rockeabye}) register(raw);
    }

    /** Starts the screen with the extras that the settings screen sends. */
    static ActivityController<MainActivity> start(String item, String anim, String size, String minutes, String music, String theme) {
        // numberofItems is always 20, so a known item name yields 2 + 20 = 22 panel children.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("itemName", item).putExtra("itemAnim", anim).putExtra("sizeofItem", size)
                .putExtra("duration", minutes).putExtra("numberofItems", 20).putExtra("music", music).putExtra("theme", theme);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // one frame attaches the window
        return controller;
    }

    static View content(MainActivity activity) {
        // The first child of the content view is the layout's root panel.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** An item's alpha at the end of its first run, and its vertical offset at that end and at the start. */
    static float[] endOfFirstRun(View item) {
        // out[0] is the alpha at the end of the first run, out[1] the vertical offset at that end
        // and out[2] the vertical offset at the start.
        float[] out = new float[3];
        AnimationSet set = (AnimationSet) item.getAnimation();
        // Initialising with the item's size and a 320 by 470 parent resolves any size or position
        // given relative to the item or the parent.
        set.initialize(item.getWidth(), item.getHeight(), 320, 470);
        for (Animation part : set.getAnimations()) {
            Transformation t = new Transformation();
            // With the start time at 0, the time passed to getTransformation counts from the
            // start. Duration minus 1 stays inside the first run, before any repeat.
            part.setStartTime(0);
            part.getTransformation(part.getDuration() - 1, t);
            float[] m = new float[9];
            t.getMatrix().getValues(m);
            // Parts of type TranslateAnimator supply the vertical offset, read from m[5], the
            // matrix's y translation. Every other part is read for its alpha.
            if (part instanceof TranslateAnimator) {
                out[1] = m[5];
                part.getTransformation(0, t);
                t.getMatrix().getValues(m);
                out[2] = m[5];
            } else {
                out[0] = t.getAlpha();
            }
        }
        return out;
    }

    @Test
    public void showsTheThemeTheSwitchAndTheAnimatedItems() {
        ActivityController<MainActivity> controller = start("Moon", "Falling Items", "Large", "1", "1", "theme2");
        MainActivity activity = controller.get();
        FrameLayout panel = (FrameLayout) content(activity);
        ImageView theme = (ImageView) panel.getChildAt(0);
        assertEquals(R.drawable.theme2, shadowOf(theme.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.CENTER_CROP, theme.getScaleType());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, theme.getLayoutParams().width);
        Switch blockBack = (Switch) panel.getChildAt(1);
        assertEquals("Block Back", blockBack.getText().toString());
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) blockBack.getLayoutParams()).gravity);
        // 22 is the theme image, the switch and 20 items.
        assertEquals(22, panel.getChildCount());
        for (int i = 2; i < 22; i++) {
            ImageView item = (ImageView) panel.getChildAt(i);
            assertEquals(R.mipmap.moon, shadowOf(item.getDrawable()).getCreatedFromResId());
            // "Large" gives 70 px items. The other tests show "Small" at 20, an unknown size at 40
            // and "X-Large" at 100.
            assertEquals(70, item.getLayoutParams().width);
            assertEquals(70, item.getLayoutParams().height);
            assertTrue(item.getAnimation() instanceof AnimationSet);
        }
        // Keep-screen-on is set during startup. The fullscreen flag appears only once the window
        // gains focus, so focus is sent and a frame is run first.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void unknownLabelsFallBack() {
        // Each label here is unknown: "Spinning", "Huge" and "theme9". The screen falls back to
        // theme1, 40 px items and the falling animation, which fades to 0.1 alpha.
        MainActivity activity = start("Star", "Spinning", "Huge", "1", "1", "theme9").get();
        FrameLayout panel = (FrameLayout) content(activity);
        assertEquals(R.drawable.theme1, shadowOf(((ImageView) panel.getChildAt(0)).getDrawable()).getCreatedFromResId());
        View item = panel.getChildAt(2);
        assertEquals(40, item.getLayoutParams().width);
        float[] end = endOfFirstRun(item);
        assertEquals(0.1f, end[0], 0.01f);
        // The y offset at the end is larger than at the start, so the item moves down.
        assertTrue(end[1] > end[2]); // falls
        // An unknown item name adds no items, which leaves only the theme image and the switch.
        assertEquals(2, ((FrameLayout) content(start("Comet", "Bouncing", "Small", "1", "1", "theme1").get())).getChildCount());
    }

    @Test
    public void bouncingReversesAndBlinkingFadesOutInPlace() {
        View bouncing = ((FrameLayout) content(start("Car", "Bouncing", "Small", "1", "1", "theme1").get())).getChildAt(2);
        AnimationSet set = (AnimationSet) bouncing.getAnimation();
        // The first part of the bouncing set repeats in REVERSE mode, so it runs back and forth.
        assertEquals(Animation.REVERSE, set.getAnimations().get(0).getRepeatMode());
        assertEquals(20, bouncing.getLayoutParams().width);
        View blinking = ((FrameLayout) content(start("Heart", "Blinking", "X-Large", "1", "1", "theme1").get())).getChildAt(2);
        float[] end = endOfFirstRun(blinking);
        // Blinking fades fully out with no net vertical move.
        assertEquals(0f, end[0], 0.01f);
        assertEquals(end[2], end[1], 0.01f); // stays in place
        assertEquals(100, blinking.getLayoutParams().width);
    }

    @Test
    public void playsTheLullabyLoopedWithAFadeInAndStopsAndReleasesIt() {
        ActivityController<MainActivity> controller = start("Star", "Falling Items", "Medium", "1", "3", "theme1");
        ShadowMediaPlayer music = shadowOf(player(controller.get().musicHandler));
        // Music "3" loads rockeabye through the package's android.resource URI.
        assertEquals(DataSource.toDataSource("android.resource://com.pelveno.lullabyanimations/" + R.raw.rockeabye), music.getDataSource());
        assertTrue(player(controller.get().musicHandler).isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        // The volume starts below 1 and rises on a timer, so the test waits for full volume before
        // stopping.
        waitFor(() -> music.getLeftVolume() == 1f);
        // stop() takes the volume to 0 and stops the player before it returns, with no waiting.
        controller.stop();
        assertEquals(0f, music.getLeftVolume(), 0f);
        assertEquals(ShadowMediaPlayer.State.STOPPED, music.getState());
        // Restart builds a new player and starts it. The old one is released and reaches END.
        controller.restart();
        ShadowMediaPlayer again = shadowOf(player(controller.get().musicHandler));
        assertEquals(ShadowMediaPlayer.State.STARTED, again.getState());
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
        // Destroy releases the second player as well.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, again.getState());
    }

    @Test
    public void whenTimeIsUpTheScreenTurnsBlackAndTheMusicFadesOut() {
        // Duration "2" means 120 s. After 119 s there is no background yet; after 2 s more, at 121
        // s, the panel is black.
        MainActivity activity = start("Star", "Falling Items", "Medium", "2", "1", "theme1").get();
        ShadowMediaPlayer music = shadowOf(player(activity.musicHandler));
        waitFor(() -> music.getLeftVolume() == 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertNull(content(activity).getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Color.BLACK, ((ColorDrawable) content(activity).getBackground()).getColor());
        // The volume drops below 1 while the player is still started, so the fade-out has begun
        // but not finished.
        waitFor(() -> music.getLeftVolume() < 1f);
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
    }

    @Test
    public void backLeavesTheScreenAndItsPresenterDropsTheView() {
        ActivityController<MainActivity> controller = start("Star", "Falling Items", "Medium", "1", "1", "theme1");
        back(controller.get());
        assertTrue(controller.get().isFinishing());
        // The presenter is taken by reflection before destroy, because the test needs it
        // afterwards to see that its view reference was cleared.
        MainPresenterImpl presenter = field(controller.get(), "presenter");
        controller.pause().stop().destroy();
        assertNull(presenter.getMainView());
    }

    @Test
    public void blockBackSwallowsBackUntilSwitchedOff() {
        MainActivity activity = start("Star", "Falling Items", "Medium", "1", "1", "theme1").get();
        Switch blockBack = (Switch) ((FrameLayout) content(activity)).getChildAt(1);
        // The first click turns the switch on, so the back press below is swallowed. The second
        // click turns it off again.
        blockBack.performClick();
        back(activity);
        assertFalse(activity.isFinishing());
        blockBack.performClick();
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
