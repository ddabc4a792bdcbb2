/*
 * Builds the scene's views for MainActivity: setBackgroundImage fills the background view from a
 * theme name, and createViews sizes and animates each item view. createViews first turns the item
 * labels into a size code and an animation code through applyItemSettings. animationBinder then
 * calls randomCoordinates to draw fresh numbers into the shared coords list and attaches a
 * translate-plus-fade AnimationSet built from them. The Display passed in bounds every random
 * position and speed.
 */
package com.pelveno.lullabyanimations.main;

import android.view.Display;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelveno.lullabyanimations.R;

import java.util.ArrayList;
import java.util.Random;

public class MainPresenterImpl implements MainPresenter {
    private MainPresenter presenter;
    private MainView mainView;
    AnimationSet animationSet;
    private ImageView img;
    /**
     * Indices 0 to 4 hold the latest draw as X1, X2, Y1, Y2 and a duration in ms; each
     * randomCoordinates call inserts at the front, so older values shift to higher indices.
     */
    ArrayList coords = new ArrayList();
    Display dsp;
    FrameLayout pnl;
    ArrayList color= new ArrayList();

    /**
     * Defaults that apply until applyItemSettings runs: medium size "20", animation 1.
     */
    String itemType="*",itemSize="20";
    int animType=1;

    public MainPresenterImpl(MainView mainView,ImageView img,Display dsp) {
        this.mainView = mainView;
        this.img = img;
        this.dsp=dsp;
    }

    @Override
    public ImageView createViews(ImageView img,String itemType, String animType,String itemSize) {
    applyItemSettings(itemType,animType,itemSize);
        // The side in pixels is twice the size code: "Large" gives 35, so the view is 70 by 70.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Integer.parseInt(this.itemSize)*2, Integer.parseInt(this.itemSize)*2);
        img.setLayoutParams(lp);

        // 5 is the base length in seconds of each half of the fade cycle.
        animationBinder(img, 5);

        return img;
    }

    @Override
    public void applyItemSettings(String itemType, String animType, String itemSize) {

        // itemSize must not be null, since a switch on a null String throws NullPointerException;
        // unknown labels fall back to the medium code "20".
        switch(itemSize)
        {
            case "Small":itemSize="10";
                break;
            case "Medium":itemSize="20";
                break;
            case "Large":itemSize="35";
                break;
            case "X-Large":itemSize="50";
                break;
            default:itemSize="20";
                break;
        }
        this.itemType=itemType;
        // The numeric code also becomes the translation's repeat mode in animationBinder, where 1
        // equals Animation.RESTART and 2 equals Animation.REVERSE.
        switch(animType)
        {
            case "Bouncing": animType="2";
                break;
            case "Falling Items":animType="1";
                break;
            case "Blinking":animType="3";
                break;
            default:animType="1";
                break;
        }
        this.animType=Integer.parseInt(animType);
        this.itemSize=itemSize;
    }

    @Override
    public void setBackgroundImage(String theme_text) {
        switch (theme_text) {
            case "theme1":
                img.setImageResource(R.drawable.theme1);
                break;
            case "theme2":
                img.setImageResource(R.drawable.theme2);
                break;
            case "theme3":
                img.setImageResource(R.drawable.theme3);
                break;
            case "theme4":
                img.setImageResource(R.drawable.theme4);
                break;
            case "theme5":
                img.setImageResource(R.drawable.theme5);
                break;
            case "theme6":
                img.setImageResource(R.drawable.theme6);
                break;
            default:img.setImageResource(R.drawable.theme1);
                break;

        }
        // CENTER_CROP fills the whole panel without distortion and crops whatever overflows.
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        img.setLayoutParams(lp2);
    }
    public ArrayList randomCoordinates(){
        Random random=new Random();
        // X values fall in [0, width) and Y values in [0, height) of the display, in pixels.
        int firstExtra= random.nextInt(dsp.getWidth());
        int secondExtra= random.nextInt(dsp.getWidth());

        int firstExtra1= random.nextInt(dsp.getHeight());
        int secondExtra1= random.nextInt(dsp.getHeight());

        // The duration runs from 60000 to 60000 + height + 24999 ms; for a 1920-pixel-tall display
        // that is 60000 to 86919 ms.
        int animationSpeed=random.nextInt(dsp.getHeight()+25000)+60000;

        coords.add(0, firstExtra); //X1
        coords.add(1, secondExtra); //X2
        coords.add(2, firstExtra1); //Y1
        coords.add(3, secondExtra1); //Y2
        coords.add(4, animationSpeed);

        return coords;
    }
    /**
     * Both branches read coords, so randomCoordinates runs first. Each call gives the view its own
     * AnimationSet and overwrites the animationSet field.
     */
    public ImageView animationBinder(ImageView img,Integer seconds)
    {
        randomCoordinates();
        animationSet = new AnimationSet(true);
        Random random=new Random();

        // For Blinking, start and end are both (X1, Y1), so the item stays at one random spot
        // while its alpha runs from 1 to 0.0001 and back. With seconds = 5, each half of that
        // cycle lasts 5000 to 6999 ms.
        if (animType==3) {
            TranslateAnimator tranimator = new TranslateAnimator((Integer) coords.get(0), (Integer) coords.get(0), (Integer) coords.get(2), (Integer) coords.get(2));
            tranimator.setInterpolator(new OvershootInterpolator());
            tranimator.setRepeatMode(animType);
            tranimator.setRepeatCount(Animation.INFINITE);
            tranimator.setDuration((Integer) coords.get(4));

            AlphaAnimator amin = new AlphaAnimator(1.00f, 0.0001f);
            amin.setInterpolator(new LinearInterpolator());
            amin.setDuration(random.nextInt(2000) + seconds*1000);
            amin.setRepeatCount(Animation.INFINITE);
            amin.setRepeatMode(Animation.REVERSE);
            animationSet.addAnimation(tranimator);
            animationSet.addAnimation(amin);
            img.setAnimation(animationSet);
        }
        else
        {
            // For falling and bouncing, X stays at X1 and Y moves from up to 1000 px above the top
            // to up to 1000 px past the bottom edge. The deltas are measured from the view's
            // top-left slot in the FrameLayout. With repeat mode 2 the item travels back up; with
            // 1 it restarts from the top.
            TranslateAnimator tranimator = new TranslateAnimator((Integer) coords.get(0), (Integer) coords.get(0), -random.nextInt(1000), dsp.getHeight() + random.nextInt(1000));
            tranimator.setInterpolator(new OvershootInterpolator());
            tranimator.setRepeatMode(animType);
            tranimator.setRepeatCount(Animation.INFINITE);
            tranimator.setDuration((Integer) coords.get(4));

            // The alpha only falls to 0.1 here, so a moving item never fully vanishes.
            AlphaAnimator amin = new AlphaAnimator(1.00f, 0.1f);
            amin.setInterpolator(new LinearInterpolator());
            amin.setDuration(random.nextInt(2000) + seconds*1000);
            amin.setRepeatCount(Animation.INFINITE);
            amin.setRepeatMode(Animation.REVERSE);
            animationSet.addAnimation(tranimator);
            animationSet.addAnimation(amin);
            img.setAnimation(animationSet);
        }

        return img;
    }

    @Override
    public void onDestroy() {
        // Drops the view reference; getMainView returns null afterwards.
        mainView=null;
    }

    public MainView getMainView() {
        return mainView;
    }
}
