/*
 * A vertical block holding a small, upper-cased grey caption read from the titleText attribute,
 * optionally followed by a 1 dp grey underline. Every constructor goes through init, which reads
 * the attributes and adds the caption at once. The underline is added in onFinishInflate, so it
 * comes after any children declared in XML.
 */
package com.telvilio.loyalty.ui.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilio.loyalty.R;

public class TitleView extends LinearLayout {

    /**
     * Read in init and used in onFinishInflate, which only runs when the view is inflated from
     * XML, so a view built in code never gets an underline.
     */
    private boolean showUnderline;

    public TitleView(Context context) {
        super(context);
        init(null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        String title = null;

        // Without attributes the caption is still added, with null text, and showUnderline stays
        // false.
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TitleView, 0, 0);
            try {
                title = a.getString(R.styleable.TitleView_titleText);
                showUnderline = a.getBoolean(R.styleable.TitleView_showUnderline, false);
            } finally {
                a.recycle();
            }
        }

        Context context = getContext();

        setOrientation(VERTICAL);

        TextView tv = new TextView(context);
        tv.setTextColor(ContextCompat.getColor(context, R.color.black_40));
        tv.setText(title);
        // 10 sp scales with the user's font size setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_proxima_nova_regular)));
        tv.setAllCaps(true);

        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (showUnderline) {
            View v = new View(getContext());
            v.setBackgroundResource(R.color.nbl_gray);
            // Converts 1 dp to pixels for the current density, for example 3 px at 3x density,
            // truncated by the int cast.
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));
        }
    }
}
