/*
 * A password field with a show/hide label; each finger lift on the label switches between masked
 * and plain text. switchVisibility changes the input type and the label text, keeps the cursor
 * where it was and sets the app font again each time. onFinishInflate runs it first, so the field
 * starts masked.
 */
package com.telvilio.loyalty.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.telvilio.loyalty.R;

public class PasswordView extends FrameLayout {

    @BindView(R.id.editText)
    EditText editText;

    @BindView(R.id.showHidePassword)
    TextView showHidePassword;

    private Context context;

    private boolean visible = false;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        switchVisibility(visible);
    }

    private void switchVisibility(boolean visible) {
        // Read before setInputType and restored after it, so the cursor stays where the user left
        // it.
        final int selection = editText.getSelectionEnd();
        final int inputType =
                InputType.TYPE_CLASS_TEXT | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setInputType(inputType);
        showHidePassword.setText(visible ? R.string.pass_hide : R.string.pass_show);
        editText.setSelection(selection);
        // Set again after every change of input type, since a password input type gives the field
        // a monospace typeface.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_proxima_nova_regular));
        editText.setTypeface(typeface);
    }

    @OnTouch(R.id.showHidePassword)
    boolean onShowHidePassword(MotionEvent event) {
        // Only the lift toggles, so one tap flips the state once; other actions return false and
        // are not consumed.
        if(MotionEvent.ACTION_UP == event.getAction()) {
            visible = !visible;
            switchVisibility(visible);
            return true;
        }
        return false;
    }

    public EditText getEditText() {
        return editText;
    }
}
