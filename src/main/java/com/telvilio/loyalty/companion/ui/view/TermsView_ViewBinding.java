/*
 * Binds TermsView's terms field to its child text view and sends agree button clicks to onAgree.
 * unbind undoes both and may run only once.
 */
package com.telvilio.loyalty.companion.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class TermsView_ViewBinding implements Unbinder {
    private TermsView target;

    private View agreeButton;

    @UiThread
    public TermsView_ViewBinding(TermsView target) {
        // A view searches its own children, so the view itself serves as the lookup source.
        this(target, target);
    }

    @UiThread
    public TermsView_ViewBinding(final TermsView target, View source) {
        this.target = target;

        target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", TextView.class);
        agreeButton = Utils.findRequiredView(source, R.id.agree, "method 'onAgree'");
        // DebouncingOnClickListener ignores further clicks until the main thread runs the reset it
        // posts after each click, so a rapid double tap normally reaches onAgree once.
        agreeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgree();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        TermsView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears the view reference so the TermsView no longer holds it after unbinding.
        target.terms = null;

        agreeButton.setOnClickListener(null);
        agreeButton = null;
    }
}
