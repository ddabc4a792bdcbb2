/*
 * Runs a full-screen animated scene: onCreate reads its settings from the launching Intent, then
 * builds a themed background, a Back-blocking switch and a number of item views that
 * MainPresenterImpl sizes and animates. init maps the music code to a raw track before onStart
 * creates a MusicHandler, fades the track in and starts the countdown. onStop mutes the player and
 * cancels the countdown, and onDestroy frees both. When the countdown ends, fadeOut shows a black
 * layout and fades the music out over about 80 s.
 */
package com.pelveno.lullabyanimations.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import com.pelveno.lullabyanimations.R;

public class MainActivity extends Activity implements MainView{
    FrameLayout pnl;
    int music_path;
    MusicHandler musicHandler;
    int numberofItems;
    int music_text;
    String theme_text;
    String itemName_text, itemAnim_text, sizeofItem_text, countDownTime;
    /**
     * Countdown length in milliseconds, derived from the "duration" extra read as minutes.
     */
    int countDownTimeVal;
    private MainPresenter presenter;
    /**
     * onCreate overwrites this with countDownTimeVal before the timer is built, so the 30 s value
     * never reaches the timer.
     */
    private long startTime = 30 * 1000;
    private final long interval = 1 * 1000;
    CountDownTimer countDownTimer;

    /**
     * True while Back may close the screen; it starts true and flips on every toggle of the
     * switch.
     */
    private boolean isBackActive;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent= getIntent();
        // The launching Intent must carry every extra read below, and "duration" and "music" must
        // hold digits, or Integer.parseInt throws NumberFormatException.
        Bundle extras = intent.getExtras();
        itemName_text = extras.getString("itemName");
        itemAnim_text = extras.getString("itemAnim");
        sizeofItem_text = extras.getString("sizeofItem");
        countDownTime=extras.getString("duration");
        // "5" gives 5 * 1000 * 60 = 300000 ms.
        countDownTimeVal = Integer.parseInt(countDownTime)*1000*60;
        numberofItems = extras.getInt("numberofItems");
        // The music choice arrives as a numeric string, and init maps 1 to 7 onto raw tracks.
        music_text = Integer.parseInt (extras.getString("music"));
        theme_text = extras.getString("theme");
        startTime = countDownTimeVal;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display dsp = wm.getDefaultDisplay();

        isBackActive = true;

        pnl = new FrameLayout(this);
        ImageView img=new ImageView(this);
        // The presenter keeps img as the background view and uses the display size to place items
        // and draw their speeds at random.
        presenter=new MainPresenterImpl(this,img,dsp);
        presenter.setBackgroundImage(theme_text);
        final Switch sw= new Switch(this);
        // The timer is built once with the full length; onStart starts it and onStop cancels it,
        // so each return to the foreground restarts the whole countdown. onTick does nothing.
        countDownTimer=new CountDownTimer(startTime, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                fadeOut();
            }
        };
        // Children draw in the order they are added: the background first, then the switch, then
        // the item views added in the switch below, which draw over it.
        pnl.addView(img);
        pnl.addView(sw);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );
        lp.gravity = Gravity.RIGHT;
        sw.setLayoutParams(lp);
        sw.setChecked(false);
        sw.setText("Block Back");
        sw.setTextColor(Color.WHITE);
        sw.setAlpha(.5f);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The switch starts unchecked with Back active, so checking it blocks Back and
                // unchecking restores it. The flag is flipped rather than read from b, so it
                // tracks the switch only as long as every change passes through here.
                if (isBackActive)
                {
                    isBackActive = false;
                }
                else
                {
                    isBackActive = true;
                }
            }
        });

        pnl.setEnabled(false);
        setContentView(pnl);


        // init must run here, before onStart loads music_path.
        init();

        // Only these six names add views, numberofItems copies each with their own ImageView; any
        // other name, or a count of 0, leaves just the background and the switch.
        switch(itemName_text) {
            case "Moon":
                for (int i = 1; i <= numberofItems; i++)
                {
                    ImageView img2=new ImageView(this);
                    img2.setImageResource(R.mipmap.moon);
                    // createViews sizes the view and attaches a fresh random animation before the
                    // view joins the panel.
                    presenter.createViews(img2,itemName_text,itemAnim_text,sizeofItem_text);
                    pnl.addView(img2);
                }
                break;
            case "Star":
                for (int i = 1; i <= numberofItems; i++)
                {
                    ImageView img2=new ImageView(this);
                    img2.setImageResource(R.mipmap.star);
                    presenter.createViews(img2,itemName_text,itemAnim_text,sizeofItem_text);
                    pnl.addView(img2);
                }
                break;
            case "Plane":
                for (int i = 1; i <= numberofItems; i++)
                {
                    ImageView img2=new ImageView(this);
                    img2.setImageResource(R.mipmap.plane);
                    presenter.createViews(img2,itemName_text,itemAnim_text,sizeofItem_text);
                    pnl.addView(img2);
                }
                break;
            case "Heart":
                for (int i = 1; i <= numberofItems; i++)
                {
                    ImageView img2=new ImageView(this);
                    img2.setImageResource(R.mipmap.heart);
                    presenter.createViews(img2,itemName_text,itemAnim_text,sizeofItem_text);
                    pnl.addView(img2);
                }
                break;
            case "Car":
                for (int i = 1; i <= numberofItems; i++)
                {
                    ImageView img2=new ImageView(this);
                    img2.setImageResource(R.mipmap.car);
                    presenter.createViews(img2,itemName_text,itemAnim_text,sizeofItem_text);
                    pnl.addView(img2);
                }
                break;
            case "Flower":
                for (int i = 1; i <= numberofItems; i++)
                {
                    ImageView img2=new ImageView(this);
                    img2.setImageResource(R.mipmap.flower);
                    presenter.createViews(img2,itemName_text,itemAnim_text,sizeofItem_text);
                    pnl.addView(img2);
                }
                break;
            default:
                break;
        }

    }


    public void init()
    {
        // Keeps the display awake while the scene shows; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A code outside 1 to 7 matches no case and leaves music_path at its default of 0.
        switch(music_text) {
            case 1:
                music_path=R.raw.twinkle;
                break;
            case 2:
                music_path=R.raw.brahams;
                break;
            case 3:
                music_path=R.raw.rockeabye;
                break;
           case 4:
               music_path = R.raw.smooth_piano;
                break;
            case 5:
                music_path = R.raw.rainy_sound;
                break;
            case 6:
                music_path = R.raw.whitenoise_nature;
                break;
            case 7:
                music_path = R.raw.hair_drier;
                break;
        }

    }

    /**
     * Called from the countdown's onFinish.
     */
    public void fadeOut() {
        AlphaAnimator amin=new AlphaAnimator(1.00f, 0.001f);
        amin.setInterpolator(new LinearInterpolator());
        amin.setDuration(40000);
        pnl.setAnimation(amin);
        // The black layout replaces the panel as the screen's content.
        setContentView(R.layout.black);
        // stop(80000) lowers the volume one step every 80000 / 100 = 800 ms, so the track goes
        // silent and stops after about 80 s.
        musicHandler.stop(80000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to this activity.
        presenter.onDestroy();
        musicHandler.stop(0);
        musicHandler.release();
        countDownTimer.cancel();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // To disable back button
    @Override
    public void onBackPressed() {
        // When the switch has blocked Back, the press does nothing.
        if (isBackActive) {
            finish();
            super.onDestroy();
        }
    }

    /**
     * Disable statusbar
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time the window regains focus, so the status and navigation bars are
            // hidden again in sticky immersive mode, with content laid out as if the bars were
            // absent.
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar

            );
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new MusicHandler on each start, once the last one's player is released. play(3) gives
        // 3/100 = 0 ms, raised to 1 ms per step, so full volume comes after about 100 ms.
        if (musicHandler != null)
            musicHandler.release();
        musicHandler = new MusicHandler(this);
        musicHandler.load(music_path, true);
        musicHandler.play(3);



        // The countdown starts from its full length on every start.
        countDownTimer.start();
        }
    @Override
    protected void onStop() {
        super.onStop();
        // stop(0) mutes and stops the player; the next start or onDestroy releases it.
        musicHandler.stop(0);
        // Cancelling here keeps the countdown from finishing while the screen is stopped.
        countDownTimer.cancel();
        }
}
