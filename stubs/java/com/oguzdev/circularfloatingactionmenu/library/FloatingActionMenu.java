// Stand-in for com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu (the modified
// CircularFloatingActionMenu the app was written against, with hide/show and onMenuPreOpen): tapping
// the main button opens the menu, which lays its sub-buttons out on an arc (start to end angle,
// 0 = right, -90 = up) around the main button, over the activity's content; closing removes them.
// Only the members that BaseActivity and the fragments call, and what they need.
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The Builder collects sub-views, an arc (180 to 270 degrees by default) and a 100 dp radius; a
 * tap on the main view then toggles the menu. open() finds the main view's centre in the content
 * root and spreads the sub-views evenly along the arc, with a single one at its middle and a full
 * circle not repeating its first spot. close() removes them, and the open flag turns repeated
 * calls into no-ops.
 */
public class FloatingActionMenu {

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        /** Called before the sub-buttons are shown. */
        void onMenuPreOpen(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    private final Activity activity;
    private final View mainActionView;
    private final List<View> subActionItems;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private boolean open;
    private MenuStateChangeListener stateChangeListener;

    FloatingActionMenu(Activity activity, View mainActionView, List<View> subActionItems,
                       int startAngle, int endAngle, int radius) {
        this.activity = activity;
        this.mainActionView = mainActionView;
        this.subActionItems = subActionItems;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    public void open(boolean animated) {
        if (open) {
            return;
        }
        if (stateChangeListener != null) {
            stateChangeListener.onMenuPreOpen(this);
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);

        // centre of the main button in the root's coordinates
        int[] rootLoc = new int[2];
        int[] mainLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        mainActionView.getLocationInWindow(mainLoc);
        float cx = mainLoc[0] - rootLoc[0] + mainActionView.getWidth() / 2f;
        float cy = mainLoc[1] - rootLoc[1] + mainActionView.getHeight() / 2f;

        int count = subActionItems.size();
        boolean fullCircle = Math.abs(endAngle - startAngle) >= 360;
        float step = count <= 1 ? 0 : (endAngle - startAngle) / (float) (fullCircle ? count : count - 1);
        for (int i = 0; i < count; i++) {
            View item = subActionItems.get(i);
            double angle = Math.toRadians(count == 1 ? (startAngle + endAngle) / 2f : startAngle + i * step);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            params.leftMargin = Math.round(cx + (float) (radius * Math.cos(angle)) - item.getMeasuredWidth() / 2f);
            params.topMargin = Math.round(cy + (float) (radius * Math.sin(angle)) - item.getMeasuredHeight() / 2f);
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            root.addView(item, params);
            if (animated) {
                item.setAlpha(0f);
                item.animate().alpha(1f).setDuration(200);
            }
        }
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    /**
     * The animated argument is ignored here: sub-buttons are removed at once. The library's close
     * plays a closing animation through its animation handler when asked to animate.
     */
    public void close(boolean animated) {
        if (!open) {
            return;
        }
        for (View item : subActionItems) {
            item.animate().cancel();
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
        }
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    /** Closes the menu if open and takes the main button off the screen. */
    public void hide(boolean animated) {
        close(animated);
        mainActionView.animate().cancel();
        mainActionView.setVisibility(View.GONE);
    }

    public void show(boolean animated) {
        boolean wasHidden = mainActionView.getVisibility() != View.VISIBLE;
        mainActionView.setVisibility(View.VISIBLE);
        if (animated && wasHidden) {
            mainActionView.setAlpha(0f);
            mainActionView.animate().alpha(1f).setDuration(200);
        } else if (wasHidden) {
            mainActionView.setAlpha(1f);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> subActionItems = new ArrayList<>();
        private View mainActionView;
        private int startAngle = 180;
        private int endAngle = 270;
        private final int radius;

        public Builder(Activity activity) {
            this.activity = activity;
            radius = Math.round(100 * activity.getResources().getDisplayMetrics().density);
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder addSubActionView(View subActionView) {
            subActionItems.add(subActionView);
            return this;
        }

        public Builder attachTo(View mainActionView) {
            this.mainActionView = mainActionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(activity, mainActionView, subActionItems, startAngle, endAngle, radius);
        }
    }
}
