/*
 * Shows terms text with clickable links and an agree button that notifies an optional Callback.
 * The view is meant to be inflated from XML, since its only constructor takes attributes.
 */
package com.telvilio.loyalty.companion.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;

public class TermsView extends LinearLayout {

    @BindView(R.id.terms) TextView terms;
    private Callback callback;

    public TermsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits for onFinishInflate because the child views exist only once inflation
        // completes.
        ButterKnife.bind(this);
        terms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @OnClick(R.id.agree)
    void onAgree() {
        // With no callback set, agree clicks are ignored.
        if (callback != null) {
            callback.onIAgree();
        }
    }

    public interface Callback {
        public void onIAgree();
    }
}
