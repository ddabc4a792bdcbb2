/*
 * Drives the settings screen under Robolectric and checks its choices, its three pickers, the
 * settings menu with its overlay, back handling and the extras it sends to MainActivity. Each test
 * starts from a freshly set-up activity. The helpers click, press keys or tap picker wheels, then
 * advance the main looper in 16 ms steps while drawing the decor view, so layout-dependent and
 * animated work runs as it would on a device. The StartApp classes log each call under the tag
 * "StartApp", and adCalls reads those lines back so tests can check the order of ad calls: init
 * first, then showAd or onBackPressed.
 */
package com.pelveno.lullabyanimations.Login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.pelveno.lullabyanimations.R;
import com.pelveno.lullabyanimations.main.MainActivity;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The activity under test, rebuilt before every test by launch().
     */
    LoginActivity activity;
    /**
     * The obstructor2 view, whose visibility the tests expect to follow the settings menu: VISIBLE
     * while open, INVISIBLE while closed.
     */
    View overlay;

    @Before
    public void launch() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before the first frame is drawn.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        overlay = activity.findViewById(R.id.obstructor2);
        frames(100); // the menu takes its pickers only after the first layout
    }

    /** Steps the clock a frame at a time and draws the screen, as a display would. */
    void frames(int ms) {
        // Drawing into an off-screen 320 by 470 bitmap gives each frame a canvas, so running view
        // animations are applied as the tree is drawn.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Counts frames, not milliseconds: frames(100) runs 7 steps (t = 0 to 96), which is 112 ms
        // of clock, and frames(600) runs 38 steps, which is 608 ms.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(screen);
        }
    }

    void click(View view) {
        view.performClick();
        // The 600 ms gives any animation the click starts time to end before the test reads the
        // menu or overlay state.
        frames(600);
    }

    void key(int code) {
        // A full press, down then up, so a handler that acts on either half of the press sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(600);
    }

    void touch(View view, int action, float x, float y, long downTime) {
        // The event time is 50 ms after the down time and the meta state is 0. Callers pass the
        // same downTime for a down and its up, so the pair forms one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, action, x, y, 0));
    }

    /** Taps the wheel's lower row, moving the picker on one value. */
    void tapNext(MyNumberPicker picker, int times) {
        NumberPicker wheel = picker.mynumberpicker;
        for (int i = 0; i < times; i++) {
            long t = SystemClock.uptimeMillis();
            // Five sixths of the height is the middle of the wheel's bottom third, below the
            // selected centre row.
            touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() * 5 / 6f, t);
            touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, wheel.getHeight() * 5 / 6f, t);
            // A full second lets the wheel's scroll settle before the next tap, so each tap moves
            // exactly one step.
            frames(1000);
        }
    }

    /**
     * The button carries no id in this code, so it is found as the first FloatingActionButton
     * child of the content view. The test fails if there is none.
     */
    View settingsButton() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof FloatingActionButton) return content.getChildAt(i);
        throw new AssertionError("no settings button");
    }

    List<String> adCalls() {
        List<String> calls = new ArrayList<>();
        // Log entries come back in logging order, so index 0 is always the init call made on
        // launch.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartApp")) calls.add(item.msg);
        return calls;
    }

    Bundle startExtras() {
        // getNextStartedActivity removes the intent it returns from the queue. The assertion makes
        // sure the extras come from a start of MainActivity.
        click(activity.findViewById(R.id.button));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next.getExtras();
    }

    static List<String> labels(RadioGroup group) {
        List<String> labels = new ArrayList<>();
        // Assumes every child of the group is a TextView. RadioButtons are.
        for (int i = 0; i < group.getChildCount(); i++) labels.add(((TextView) group.getChildAt(i)).getText().toString());
        return labels;
    }

    @Test
    public void opensWithTheChoicesAndTheSettingsButton() {
        assertEquals(Arrays.asList("Star", "Moon", "Heart", "Plane", "Car", "Flower"), labels(activity.findViewById(R.id.radioGroup_items)));
        assertEquals(7, ((RadioGroup) activity.findViewById(R.id.radioGroup_music)).getChildCount());
        assertEquals(Arrays.asList("Falling Items", "Bouncing", "Blinking"), labels(activity.findViewById(R.id.radioGroup_animation)));
        assertEquals(6, ((RadioGroup) activity.findViewById(R.id.radioGroup_themes)).getChildCount());
        assertTrue(activity.findViewById(R.id.button).isShown());
        ImageView icon = (ImageView) ((ViewGroup) settingsButton()).getChildAt(0);
        assertEquals(R.mipmap.ic_settings, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // After launch, init is the only ad call logged, and it carries the app id string.
        assertEquals(Arrays.asList("init YOUR_STARTAPP_APP_ID"), adCalls());
    }

    @Test
    public void pickersInTheirThreeForms() {
        MyNumberPicker[] pickers = {activity.numberPicker_count, activity.numberPicker_size, activity.numberPicker_duration};
        String[] titles = {"Item Count", "Item Size", "Duration (min)"};
        String[][] shown = {{"20", "40", "60", "80", "100"}, {"Small", "Medium", "Large", "X-Large"}, null};
        // The count and size wheels hold indexes into their displayed values, so they run from 0
        // to one less than the label count: 4 for five labels, 3 for four. The duration wheel has
        // no labels and shows the raw minutes, 1 to 30.
        int[][] ranges = {{0, 4}, {0, 3}, {1, 30}};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) pickers[i].findViewById(R.id.sizeText)).getText().toString());
            assertArrayEquals(shown[i], pickers[i].mynumberpicker.getDisplayedValues());
            assertEquals(ranges[i][0], pickers[i].mynumberpicker.getMinValue());
            assertEquals(ranges[i][1], pickers[i].mynumberpicker.getMaxValue());
        }
    }

    @Test
    public void choicesReachTheExtrasAndCloseTheMenu() {
        click(settingsButton());
        click(activity.findViewById(R.id.radioButton_moon));
        // Picking an item closes the menu, so it is opened again further down before the pickers
        // are tapped.
        assertFalse(activity.actionMenu.isOpen());
        click(activity.findViewById(R.id.radioButton_lullaby5));
        click(activity.findViewById(R.id.radioButton_blinking));
        click(activity.findViewById(R.id.radioButton_theme4));
        click(settingsButton());
        // Worked values: count starts at index 1 ("40", per the defaults test), and one tap gives
        // index 2, sent as the int 60. Size starts at "Medium" (index 1), and two taps give index
        // 3, "X-Large". Duration starts at 1, and one tap gives "2".
        tapNext(activity.numberPicker_count, 1);
        tapNext(activity.numberPicker_size, 2);
        tapNext(activity.numberPicker_duration, 1);
        Bundle extras = startExtras();
        assertEquals("Moon", extras.getString("itemName"));
        assertEquals("5", extras.getString("music"));
        assertEquals("Blinking", extras.getString("itemAnim"));
        assertEquals("theme4", extras.getString("theme"));
        assertEquals(60, extras.getInt("numberofItems"));
        assertEquals("X-Large", extras.getString("sizeofItem"));
        assertEquals("2", extras.getString("duration"));
    }

    @Test
    public void startSendsTheDefaultsClosesTheMenuThenAsksForAnAd() {
        // Opens the menu first so the test can check that Start closes it and hides the overlay.
        click(settingsButton());
        Bundle extras = startExtras();
        assertFalse(activity.actionMenu.isOpen());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals("Star", extras.getString("itemName"));
        assertEquals("Falling Items", extras.getString("itemAnim"));
        assertEquals("Medium", extras.getString("sizeofItem"));
        assertEquals("1", extras.getString("duration"));
        assertEquals(40, extras.getInt("numberofItems"));
        assertEquals("1", extras.getString("music"));
        assertEquals("theme1", extras.getString("theme"));
        // Index 1 because index 0 is init: showAd is the next ad call after launch.
        assertEquals("showAd", adCalls().get(1));
    }

    @Test
    public void settingsMenuOpensAndClosesWithItsOverlay() {
        click(settingsButton());
        assertTrue(activity.actionMenu.isOpen());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        click(settingsButton());
        assertFalse(activity.actionMenu.isOpen());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // The menu key toggles the menu. The third press leaves it open so the touch below can
        // close it.
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(activity.actionMenu.isOpen());
        key(KeyEvent.KEYCODE_MENU);
        assertFalse(activity.actionMenu.isOpen());
        key(KeyEvent.KEYCODE_MENU);
        View main = activity.findViewById(R.id.frameLayoutMain);
        // A single down event on the main frame at (300, 400) is expected to close the open menu.
        touch(main, MotionEvent.ACTION_DOWN, 300, 400, SystemClock.uptimeMillis());
        frames(600);
        assertFalse(activity.actionMenu.isOpen());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void backClosesTheMenuThenNeedsASecondPressToLeave() {
        click(settingsButton());
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.actionMenu.isOpen());
        // While the menu is open, back only closes it and shows no toast.
        assertNull(ShadowToast.getLatestToast());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // key() advances 608 ms between presses, so this third press follows the toast closely and
        // finishes the activity.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        // onBackPressed is the ad call logged right after init.
        assertEquals("onBackPressed", adCalls().get(1));
    }
}
