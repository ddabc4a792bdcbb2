package com.pelveno.lullabyanimations.main;

import android.widget.ImageView;

/**
 * createViews in MainPresenterImpl calls applyItemSettings first, so the labels apply before
 * sizing.
 */
public interface MainPresenter {
    ImageView createViews(ImageView img, String itemType, String animType,String itemSize);
    void applyItemSettings(String itemType, String animType, String itemSize);
    void onDestroy();
    void setBackgroundImage(String theme);
}
