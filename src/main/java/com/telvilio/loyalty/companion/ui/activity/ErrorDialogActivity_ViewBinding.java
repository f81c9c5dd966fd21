/*
 * Wires an ErrorDialogActivity's OK and cancel buttons to its onOk and onCancel methods, and
 * detaches them again in unbind. The one-argument constructor binds against the window's decor
 * view, and unbind may be called only once; a second call throws.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class ErrorDialogActivity_ViewBinding implements Unbinder {
    private ErrorDialogActivity target;

    /**
     * The button views are kept only so unbind can remove their listeners later.
     */
    private View okButton;
    private View cancelButton;

    @UiThread
    public ErrorDialogActivity_ViewBinding(ErrorDialogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ErrorDialogActivity_ViewBinding(final ErrorDialogActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the layout lacks this id, and the description string names
        // the method in that error.
        okButton = Utils.findRequiredView(source, R.id.ok_button, "method 'onOk'");
        okButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOk();
            }
        });
        cancelButton = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancel'");
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call fail the check above.
        target = null;

        okButton.setOnClickListener(null);
        okButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
