/*
 * Draws a flat divider of fixed height under each attached RecyclerView child, in onDrawOver so it
 * is painted on top of the children.
 */
package com.telvilio.loyalty.ui.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvilio.loyalty.R;

public class ListDividerItemDecorator extends RecyclerView.ItemDecoration {

  private final int mHeight;
  private final int mLeftMargin;

  private final Paint mDividerPaint;

  public ListDividerItemDecorator(Resources res, int leftMargin, int color) {
    // Height comes from the divider_size dimension resource.
    this(res.getDimensionPixelSize(R.dimen.divider_size), leftMargin, color);
  }

  public ListDividerItemDecorator(int height, int leftMargin, int color) {
    mHeight = height;
    mLeftMargin = leftMargin;
    mDividerPaint = new Paint();
    mDividerPaint.setStyle(Paint.Style.FILL);
    mDividerPaint.setColor(color);
  }

  /**
   * Full-width variant: no left margin and the divider color resource.
   */
  public static RecyclerView.ItemDecoration defaultEdgeToEdge(Resources res) {
    return new ListDividerItemDecorator(res, 0, res.getColor(R.color.divider));
  }

  @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Dividers span from the left padding plus the margin to the inner edge of the right padding.
    final int left = parent.getPaddingLeft() + mLeftMargin;
    final int right = parent.getWidth() - parent.getPaddingRight();
    final int childCount = parent.getChildCount();

    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // Each divider starts below the child's bottom margin and reaches mHeight pixels down.
      // Example: a child bottom at 200 with margin 8 and height 2 fills rows 208 to 210.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + mHeight;

      c.drawRect(left, top, right, bottom, mDividerPaint);
    }
  }
}
