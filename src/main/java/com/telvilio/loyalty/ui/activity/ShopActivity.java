package com.telvilio.loyalty.ui.activity;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.wallet.FullWallet;
import com.telvilio.loyalty.manager.CartNumberManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.dialogs.ShopPasswordDialog;
import com.telvilio.loyalty.utils.ShopURLUtils;
import com.telvilio.loyalty.utils.VideoEnabledWebView;

/**
 * The web shop, opened at SHOP_START_URL (or POC_URL, or the shop's landing page). When the shop
 * rejects the session (422/423), AuthenticationUtil logs in again through authenticateShopUser
 * with the stored password, or asks for the password through initiatePasswordDialog.
 */
public class ShopActivity extends BaseShopActivity {

    /** Set by the Android Pay confirmation once a full wallet comes back. */
    public static FullWallet androidPayFullWallet;

    /**
     * Loads the shop's email authentication page into the webview; it logs the user in and then
     * goes on to the page that was rejected. Like the Facebook path, the target is the rejected
     * URL's path.
     */
    public static void authenticateShopUser(VideoEnabledWebView webView, String url, String password) {
        String email = UserManager.getInstance().getUser().dwUser.email;

        String authURL = ShopURLUtils.getAuthenticationEmailURL();
        authURL += "&username=" + Uri.encode(email);
        authURL += "&password=" + Uri.encode(password);
        authURL += "&target=" + Uri.encode(ShopURLUtils.extractTargetPath(url));

        webView.loadUrl(authURL);
        CartNumberManager.getInstance().updateCartNumber();
    }

    /**
     * Asks for the password. The password is kept (when remember-me is on and the device is
     * secure) and used to log in again; cancel leaves the shop, whose page stays hidden.
     */
    public static void initiatePasswordDialog(final AppCompatActivity ctx, final String url) {
        ShopPasswordDialog dialog = ShopPasswordDialog.newInstance();
        dialog.setShopPasswordDialogListener(new ShopPasswordDialog.ShopPasswordDialogListener() {
            @Override
            public void onSave(String strPassword) {
                UserManager.getInstance().saveUserPassword(strPassword);
                authenticateShopUser(((BaseShopActivity) ctx).getWebView(), url, strPassword);
            }

            @Override
            public void onCancel() {
                ctx.finish();
            }
        });
        dialog.show(ctx.getSupportFragmentManager(), "fragment_shop_password_dialog");
    }
}
