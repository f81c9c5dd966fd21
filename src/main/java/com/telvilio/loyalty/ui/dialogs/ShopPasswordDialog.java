/*
 * Asks for a password in a titleless dialog and hands the typed text to a listener. When the
 * device is secure, it also offers a remember-me switch. onViewCreated wires the confirm and
 * cancel buttons and the forgot-password text to onClick, and loads the switch from
 * AppSharePreferences. onClick then does one of three things: it opens the password-reset page; on
 * confirm it saves the switch state, records it in analytics and calls onSave; or on cancel it
 * calls onCancel. The confirm control is a LinearLayout rather than a Button, since any view can
 * take the click listener.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.SecurityManager;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.IntentUtil;

public class ShopPasswordDialog extends DialogFragment implements View.OnClickListener {

    private Button btnNo;
    private LinearLayout btnYes;
    private EditText txtPassword;
    /**
     * Package-private, unlike the other views. It is assigned in onViewCreated and used only as a
     * click source.
     */
    TextView textForget;
    private ShopPasswordDialogListener mListener;

    private View remember_me_container;
    private Switch remember_me_switch;

    public static ShopPasswordDialog newInstance() {
        ShopPasswordDialog dialog = new ShopPasswordDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_enter_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnNo = (Button) view.findViewById(R.id.button_no);
        btnYes = (LinearLayout) view.findViewById(R.id.button_yes);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        txtPassword = (EditText) view.findViewById(R.id.password);
        textForget = (TextView)view.findViewById(R.id.text_forget);
        textForget.setOnClickListener(this);


        remember_me_container = view.findViewById(R.id.remember_me_container);
        remember_me_switch = (Switch) view.findViewById(R.id.remember_me_switch);

        // With no context, the container keeps whatever visibility the layout gives it. On a
        // secure device the switch starts from the stored preference; otherwise the whole row is
        // hidden.
        if (getContext() != null) {
            SecurityManager securityManager = new SecurityManager(getContext());
            if (securityManager.isDeviceSecure()) {
                remember_me_container.setVisibility(View.VISIBLE);
                remember_me_switch.setChecked(AppSharePreferences.getInstance().getRememberMe());
            }else {
                remember_me_container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_forget:
                // Opens the reset page through IntentUtil.safeOpenUrl and leaves the dialog open.
                IntentUtil.safeOpenUrl(getActivity(), "https://www.store.example/passwordreset?ecid=loyapp_forgotpass");
                break;
            case R.id.button_yes:
                dismiss();
                String password = txtPassword.getText().toString();
                // Everything in this block runs only when a listener is set, including saving the
                // remember-me choice. With no listener, confirm just closes the dialog.
                if (mListener != null){

                    // The switch state is saved whether or not the row was shown. On an insecure
                    // device, the stored value is the state the switch was inflated with.
                    AppSharePreferences.getInstance().saveRememberMe(remember_me_switch.isChecked());

                    SecurityManager securityManager = new SecurityManager(getActivity());
                    // Security is checked again at click time. On an insecure device, analytics
                    // records DEVICE_INSECURE whatever the switch says; otherwise it records the
                    // user's on or off choice.
                    if (securityManager.isDeviceSecure()) {
                        AnalyticsUtil.getInstance().trackRememberMe(AnalyticsUtil.Screen.PASSWORD_DIALOG, remember_me_switch.isChecked() ? AnalyticsUtil.RememberMe.USER_ENABLED : AnalyticsUtil.RememberMe.USER_DISABLED);
                    }else{
                        AnalyticsUtil.getInstance().trackRememberMe(AnalyticsUtil.Screen.PASSWORD_DIALOG, AnalyticsUtil.RememberMe.DEVICE_INSECURE);
                    }

                    mListener.onSave(password);
                }
                break;
            case R.id.button_no:
                dismiss();
                if (mListener != null) mListener.onCancel();
                break;
            default:
                break;
        }
    }

    /**
     * onSave receives the raw typed text, which may be empty; onCancel takes no arguments.
     */
    public interface ShopPasswordDialogListener {
        void onSave(String strPassword);
        void onCancel();
    }

    public void setShopPasswordDialogListener(ShopPasswordDialogListener listener) {
        mListener = listener;
    }
}
