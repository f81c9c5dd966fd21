// Stand-in for com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton (the modified
// CircularFloatingActionMenu the app was written against): the menu's main button, a frame holding
// one content view, placed over the activity's content at one of eight positions. Only the members
// that BaseActivity calls.
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The Builder collects the activity, content view, position (bottom right by default) and a 56 dp
 * square layout, and build() hands them to the constructor. The constructor stretches the content
 * view over the frame, picks a gravity from the table (positions outside 1 to 8 count as bottom
 * right) and adds the button to the activity's content root at once.
 */
public class FloatingActionButton extends FrameLayout {

    public static final int POSITION_TOP_CENTER = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_RIGHT_CENTER = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_BOTTOM_CENTER = 5;
    public static final int POSITION_BOTTOM_LEFT = 6;
    public static final int POSITION_LEFT_CENTER = 7;
    public static final int POSITION_TOP_LEFT = 8;

    private static final int[] GRAVITIES = {
            Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.BOTTOM | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.LEFT,
            Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.TOP | Gravity.LEFT};

    FloatingActionButton(Activity activity, View contentView, int position, FrameLayout.LayoutParams params) {
        super(activity);
        setClickable(true);
        if (contentView != null) {
            addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        params.gravity = GRAVITIES[(position >= 1 && position <= 8 ? position : POSITION_BOTTOM_RIGHT) - 1];
        // Sits over the activity's content, like the library's button.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        root.addView(this, params);
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;
        private int position = POSITION_BOTTOM_RIGHT;
        private FrameLayout.LayoutParams layoutParams;

        public Builder(Activity activity) {
            this.activity = activity;
            int size = Math.round(56 * activity.getResources().getDisplayMetrics().density);
            layoutParams = new FrameLayout.LayoutParams(size, size);
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public FloatingActionButton build() {
            return new FloatingActionButton(activity, contentView, position, layoutParams);
        }
    }
}
