package com.pelveno.lullabyanimations.main;

import android.widget.ImageView;

/**
 * createViews in MainPresenterImpl calls validateCredentials first, so the labels apply before
 * sizing.
 */
public interface MainPresenter {
    ImageView createViews(ImageView img, String itemType, String animType,String itemSize);
    void validateCredentials(String itemType, String animType, String itemSize);
    void onDestroy();
    void setBackgroundImage(String theme);
}
