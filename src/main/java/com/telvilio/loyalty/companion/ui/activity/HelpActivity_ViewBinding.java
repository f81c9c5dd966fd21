/*
 * Binds HelpActivity's image, title, subtitle, body text and scroll view fields to views in its
 * layout, and routes OK button clicks to onOk. The binding holds the activity in target until
 * unbind clears the fields and the listener. unbind works once and throws on a second call.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    private View okButton;

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target) {
        // An activity binds against the window's decor view, which holds the layout set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class, so the
        // layout must keep these ids and types.
        target.mHelpImage = Utils.findRequiredViewAsType(source, R.id.img_help, "field 'mHelpImage'", ImageView.class);
        target.mHelpTitle = Utils.findRequiredViewAsType(source, R.id.txt_help_title, "field 'mHelpTitle'", TextView.class);
        target.mHelpSubtitle = Utils.findRequiredViewAsType(source, R.id.txt_help_subtitle, "field 'mHelpSubtitle'", TextView.class);
        target.mHelpText = Utils.findRequiredViewAsType(source, R.id.txt_help_text, "field 'mHelpText'", TextView.class);
        target.helpTextScrollView = Utils.findRequiredViewAsType(source, R.id.helpTextScrollView, "field 'helpTextScrollView'", ScrollView.class);
        okButton = Utils.findRequiredView(source, R.id.ok_button, "method 'onOk'");
        okButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOk();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A local copy lets the field be cleared before the activity's own fields are reset.
        HelpActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHelpImage = null;
        target.mHelpTitle = null;
        target.mHelpSubtitle = null;
        target.mHelpText = null;
        target.helpTextScrollView = null;

        okButton.setOnClickListener(null);
        okButton = null;
    }
}
