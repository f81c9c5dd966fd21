/*
 * Extends the shared toolbar with two side text labels whose text, visibility and click handling
 * callers set at runtime. ShopToolbar_ViewBinding assigns the two label fields, so the setters
 * here assume that binding has already run.
 */
package com.telvilio.loyalty.ui.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telvilio.loyalty.R;

/**
 * Custom toolbar extending the NB one, and adding a TextView to each side
 */
public class ShopToolbar extends NBToolbar {

    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.right)
    TextView right;

    public ShopToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftText(String string) {
        // A null string hides the label with GONE so it takes no space; any non-null string, even
        // an empty one, keeps the label visible.
        boolean hasValue = string != null;
        left.setVisibility(hasValue ? VISIBLE : GONE);
        left.setText(string);
    }

    public void setRightText(String string) {
        boolean hasValue = string != null;
        right.setVisibility(hasValue ? VISIBLE : GONE);
        right.setText(string);
    }

    public void setLeftOnClickListener(View.OnClickListener onClickListener) {
        left.setOnClickListener(onClickListener);
    }

    public void setRightOnClickListener(View.OnClickListener onClickListener) {
        right.setOnClickListener(onClickListener);
    }
}
