/*
 * Declares no members; MainActivity implements it and MainPresenterImpl holds one.
 */
package com.pelveno.lullabyanimations.main;

public interface MainView {

}
