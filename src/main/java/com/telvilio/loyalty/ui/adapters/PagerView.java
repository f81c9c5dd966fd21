/*
 * Lets a pager page be told whether it is the page currently shown. Helper stores that flag for a
 * view and runs an optional callback when the flag changes. ViewPagerAdapter sets each new view to
 * false on creation and to true when it becomes the primary item.
 */
package com.telvilio.loyalty.ui.adapters;

import android.support.annotation.Nullable;

public interface PagerView {
    void setIsPageViewPrimary(boolean isPrimary);

    class Helper implements PagerView {
        private final Runnable onChange;
        private boolean isPrimary;
        private boolean isPrimaryCalledBeforeOnAttach;

        public Helper() {
            this(null);
        }

        public Helper(@Nullable Runnable onChange) {
            this.onChange = onChange;
            isPrimary = false;
        }

        @Override
        public void setIsPageViewPrimary(boolean isPrimary) {
            // Any explicit call, even one that leaves the flag unchanged, stops onAttachedToWindow
            // from later marking the view primary.
            isPrimaryCalledBeforeOnAttach = true;
            boolean hasChanged = this.isPrimary != isPrimary;
            this.isPrimary = isPrimary;
            if (onChange != null && hasChanged) {
                onChange.run();
            }
        }

        /*
         * You must call this method if you want to run any code on onAttachedWindow in the view
         */
        public void onAttachedToWindow() {
            // A view that is attached without ever having been given its state is treated as
            // primary, and the callback runs once.
            if (!isPrimaryCalledBeforeOnAttach && !isPrimary) {
                this.isPrimary = true;
                if (onChange != null) {
                    onChange.run();
                }
            }
        }

        public boolean isPrimary() {
            return isPrimary;
        }

        /**
         * Runs the callback without touching the flag.
         */
        public void triggerOnChanged() {
            if (onChange != null) {
                onChange.run();
            }
        }
    }
}
