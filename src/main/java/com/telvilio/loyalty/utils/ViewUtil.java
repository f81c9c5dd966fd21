/*
 * Visits a view tree depth-first: each view reaches the visitor before its children, which are
 * visited in child index order.
 */
package com.telvilio.loyalty.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    public interface ViewVisitor {
        void visit(View v);
    }

    public static void viewCrawler(View root, ViewVisitor visitor) {
        visitor.visit(root);

        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); ++i) {
                viewCrawler(((ViewGroup) root).getChildAt(i), visitor);
            }
        }
    }

    private ViewUtil() {}
}
