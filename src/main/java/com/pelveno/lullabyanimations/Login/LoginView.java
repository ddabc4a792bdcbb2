/*
 * Callbacks for showing progress and for navigating home with account details.
 */
package com.pelveno.lullabyanimations.Login;

public interface LoginView {
    void showProgress();

    void hideProgress();

    void navigateToHome(String app_username, String app_password, String app_id);
}
