package com.telvilio.loyalty.ui.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;

/**
 * The app's toolbar. When its layout holds a toolbar_title label, titles set on the toolbar (also
 * through the support action bar) are shown in that label instead of the toolbar's own title.
 * It binds itself when inflated, so subclasses (ShopToolbar) get their fields bound too.
 */
public class NBToolbar extends Toolbar {

    @Nullable
    @BindView(R.id.toolbar_title)
    TextView title;

    public NBToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds through the binding of the runtime class, which binds the parent fields first.
        ButterKnife.bind(this);
        if (title != null) {
            CharSequence current = super.getTitle();
            super.setTitle(null);
            title.setText(current);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        if (title != null) {
            title.setText(text);
        } else {
            super.setTitle(text);
        }
    }
}
