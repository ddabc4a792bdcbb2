/*
 * Collects the user's lullaby settings on one screen and hands them to MainActivity. Four radio
 * groups write item, music, animation and theme labels into string fields. Three MyNumberPicker
 * wheels, shown as sub-views of a circular floating menu, set item count, size and duration. Each
 * control handler also closes the menu if it is open, and the menu's state listener shows an
 * overlay frame only while the menu is open. The start button reads every field at click time and
 * packs them into Intent extras, so MainActivity receives whatever was last selected.
 */
package com.pelveno.lullabyanimations.Login;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelveno.lullabyanimations.R;
import com.pelveno.lullabyanimations.main.MainActivity;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.shawnlin.numberpicker.NumberPicker;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.reflect.Field;

/**
 * Acts as its own click listener, so the start button registered in init() reaches onClick
 * directly.
 */
public class LoginActivity extends AppCompatActivity
        implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    RadioGroup radioGroup_items, radioGroup_music, radioGroup_animation;
    FrameLayout frameLayout, frameLayoutMain;
    CoordinatorLayout coordinatorLayout;
    FloatingActionMenu actionMenu;
    private RadioGroup radioGroup_themes;
    MyNumberPicker numberPicker_count, numberPicker_size, numberPicker_duration;
    /**
     * These are the values sent when a control is never touched; the radio listeners fall back to
     * the same item, animation and music values.
     */
    String itemName_text="Star",itemAnim_text="Falling Items",sizeofItem="Medium",music_text="1"
            ,theme_text="theme1";
    /**
     * Minutes, copied straight from the duration wheel's value, so it stays within that wheel's
     * range of 1 to 30.
     */
    int countDownTime=1;

    /**
     * Sent as an int extra; 40 is the second entry of MyNumberPicker.itemCount and is replaced
     * only when the count wheel moves.
     */
    private int numberofItems = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // Must run after setContentView, because init() looks up every control by id in that
        // layout.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // Collapses the menu before leaving, so it is not still open when the user returns to this
        // screen.
        if (actionMenu.isOpen()) {
            actionMenu.close(true);
        }
        Intent intent = new Intent(this, MainActivity.class);
        Bundle extras = new Bundle();
        extras.putString("itemName", itemName_text);
        extras.putString("itemAnim", itemAnim_text);
        extras.putString("sizeofItem", sizeofItem);
        // Duration goes out as a string while the item count goes out as an int, so the receiver
        // must read each with the matching getter; countDownTime 5 is sent as "5".
        extras.putString("duration", String.valueOf(countDownTime));
        extras.putInt("numberofItems", numberofItems);
        extras.putString("music", music_text);
        extras.putString("theme", theme_text);
        intent.putExtras(extras);
        startActivity(intent);
        StartAppAd.showAd(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId()) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Listeners registered here use actionMenu, which is assigned only near the end of this
     * method, so they rely on init() finishing before any user input arrives.
     */
    private void init() {

        radioGroup_items = findViewById(R.id.radioGroup_items);
        radioGroup_items.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton_star:
                        itemName_text = "Star";
                        break;
                    case R.id.radioButton_moon:
                        itemName_text = "Moon";
                        break;
                    case R.id.radioButton_heart:
                        itemName_text = "Heart";
                        break;
                    case R.id.radioButton_plane:
                        itemName_text = "Plane";
                        break;
                    case R.id.radioButton_car:
                        itemName_text = "Car";
                        break;
                    case R.id.radioButton_flower:
                        itemName_text = "Flower";
                        break;
                    // An id outside the listed buttons resets to the field's default value.
                    default:
                        itemName_text = "Star";
                }
                // Picking an option also collapses the floating menu, which in turn hides the
                // overlay through the state listener.
                if (actionMenu.isOpen()) {
                    actionMenu.close(true);
                }
            }
        });

        radioGroup_music = findViewById(R.id.radioGroup_music);
        radioGroup_music.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton_lullaby1:
                        music_text = "1";
                        break;
                    case R.id.radioButton_lullaby2:
                        music_text = "2";
                        break;
                    case R.id.radioButton_lullaby3:
                        music_text = "3";
                        break;
                    case R.id.radioButton_lullaby4:
                        music_text = "4";
                        break;
                    case R.id.radioButton_lullaby5:
                        music_text = "5";
                        break;
                    case R.id.radioButton_lullaby6:
                        music_text = "6";
                        break;
                    case R.id.radioButton_lullaby7:
                        music_text = "7";
                        break;
                    default:
                        music_text = "1";
                }
                if (actionMenu.isOpen()) {
                    actionMenu.close(true);
                }
            }
        });

        radioGroup_animation = findViewById(R.id.radioGroup_animation);
        radioGroup_animation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton_fallingitems:
                        itemAnim_text = "Falling Items";
                        break;
                    case R.id.radioButton_bouncing:
                        itemAnim_text = "Bouncing";
                        break;
                    case R.id.radioButton_blinking:
                        itemAnim_text = "Blinking";
                        break;
                    default:
                        itemAnim_text = "Falling Items";
                }
                if (actionMenu.isOpen()) {
                    actionMenu.close(true);
                }
            }
        });

        radioGroup_themes = findViewById(R.id.radioGroup_themes);
        radioGroup_themes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With no default branch, an unmatched id leaves theme_text at its previous value.
                switch (checkedId) {
                    case R.id.radioButton_theme1:
                        theme_text = "theme1";
                        break;
                    case R.id.radioButton_theme2:
                        theme_text = "theme2";
                        break;
                    case R.id.radioButton_theme3:
                        theme_text = "theme3";
                        break;
                    case R.id.radioButton_theme4:
                        theme_text = "theme4";
                        break;
                    case R.id.radioButton_theme5:
                        theme_text = "theme5";
                        break;
                    case R.id.radioButton_theme6:
                        theme_text = "theme6";
                        break;
                }
                if (actionMenu.isOpen()) {
                    actionMenu.close(true);
                }
            }
        });

        numberPicker_count = new MyNumberPicker(LoginActivity.this, "Item Count");
        numberPicker_count.mynumberpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // newVal is an index into itemCount, not the count itself; index 2 gives "60",
                // which is parsed to 60.
                numberofItems = Integer.parseInt(numberPicker_count.itemCount[newVal]);
            }
        });

        numberPicker_size = new MyNumberPicker(LoginActivity.this, "Item Size");
        numberPicker_size.mynumberpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Same index lookup as the count wheel; index 3 maps to "X-Large".
                sizeofItem = numberPicker_size.itemSize[newVal];
            }
        });

        numberPicker_duration = new MyNumberPicker(LoginActivity.this, "Duration (min)");
        numberPicker_duration.mynumberpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // The duration wheel has no displayed labels, so its value is already the minute
                // count.
                countDownTime = newVal;
            }
        });


        findViewById(R.id.button).setOnClickListener(this);


        /* Number Pickers */
        FloatingActionButton.LayoutParams lp = new FloatingActionButton.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same params instance is set on all three pickers, giving each wrap-content size and
        // centre-bottom gravity.
        lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
        numberPicker_size.setLayoutParams(lp);
        numberPicker_count.setLayoutParams(lp);
        numberPicker_duration.setLayoutParams(lp);

        FloatingActionButton.LayoutParams lp2 = new FloatingActionButton.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView icon = new ImageView(LoginActivity.this);
        icon.setImageResource(R.mipmap.ic_settings);

        FloatingActionButton actionButton = new FloatingActionButton.Builder(LoginActivity.this).setContentView(icon).build();
        // The button sits at the right centre of the screen with wrap-content size.
        actionButton.setPosition(FloatingActionButton.POSITION_RIGHT_CENTER, lp2);
        actionButton.setBackgroundColor(Color.TRANSPARENT);
        actionButton.setPadding(10, 10, 10, 10);

        coordinatorLayout = findViewById(R.id.obstructor);
        frameLayout = findViewById(R.id.obstructor2);
        frameLayoutMain = findViewById(R.id.frameLayoutMain);
        // Returns true, so every touch on the main frame is consumed; it is used only to close an
        // open menu.
        frameLayoutMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (actionMenu.isOpen()) {
                    actionMenu.close(true);
                }
                return true;
            }
        });

        // Sub-views fan out on a radius of 270 between 90 and 270 degrees, an arc on the side
        // facing away from the right-centre button.
        actionMenu = new FloatingActionMenu.Builder(LoginActivity.this)
                .addSubActionView(numberPicker_count).setStartAngle(90).setEndAngle(270).setRadius(270)
                .addSubActionView(numberPicker_size)
                .addSubActionView(numberPicker_duration)
                .attachTo(actionButton)
                .build();

        // Show the overlay while the menu is open, hide it when closed
        actionMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu floatingActionMenu) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu floatingActionMenu) {
                frameLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Recolours a framework NumberPicker through reflection on its private fields. The first loop
     * replaces the mSelectionDivider drawable if the field exists. The second loop recolours the
     * wheel paint and the first EditText child, then returns true. On an exception the trace is
     * printed and the next child is tried. False means no EditText child was recoloured.
     */
    private boolean setNumberPickerColor(android.widget.NumberPicker mNumberPicker, int dividerColor, int textColor) {
        final int count = mNumberPicker.getChildCount();
        Field[] pickerFields = android.widget.NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    Drawable colorDrawable = new ColorDrawable(dividerColor);
                    pf.set(mNumberPicker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the divider field is found, whether or not the assignment succeeded.
                break;
            }
        }
        for (int i = 0; i < count; i++) {
            View child = mNumberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = mNumberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(mNumberPicker)).setColor(textColor);
                    ((EditText) child).setTextColor(textColor);
                    // Forces a redraw so the new paint colour shows.
                    mNumberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Time of the last press that showed the exit hint; it starts at 0, so the first press always
     * shows the toast.
     */
    private long lastPress;
    private Toast backpressToast;

    @Override
    public void onBackPressed() {

        // While the menu is open, Back only closes it and does not count toward exiting.
        if (actionMenu.isOpen()) {
            actionMenu.close(true);
        } else {
            long currentTime = System.currentTimeMillis();

            // Exiting needs two presses within 5000 ms: a hint at t=10000 followed by a press at
            // t=13000 exits, while a press at t=16000 shows the hint again.
            if (currentTime - lastPress > 5000) {
                backpressToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG);
                backpressToast.show();
                lastPress = currentTime;
            } else {
                if (backpressToast != null) {
                    // Removes the hint so it does not stay on screen after the activity finishes.
                    backpressToast.cancel();
                }
                // Gives the ad SDK its back-press hook before the default handling finishes the
                // activity.
                StartAppAd.onBackPressed(this);
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet;
        switch (keyCode) {
            // The menu key toggles the floating menu and consumes the event; every other key gets
            // the default handling.
            case KeyEvent.KEYCODE_MENU:
                if (actionMenu.isOpen()) {
                    actionMenu.close(true);
                } else {
                    actionMenu.open(true);
                }
                bRet = true;
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }
}
