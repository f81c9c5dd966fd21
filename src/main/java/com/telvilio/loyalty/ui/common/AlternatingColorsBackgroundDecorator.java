/*
 * Gives RecyclerView rows a repeating background color from a given adapter position onward,
 * setting it while item offsets are computed.
 */
package com.telvilio.loyalty.ui.common;

import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlternatingColorsBackgroundDecorator extends RecyclerView.ItemDecoration
{
    private final int offset;

    @ColorRes
    private final int[] alternatingColors;


    public AlternatingColorsBackgroundDecorator(int offset,
                                                @ColorRes int firstColor,
                                                @ColorRes int... alternatingColors)
    {

        this.offset = offset;

        // One array holds firstColor followed by the varargs, so there is at least one color and
        // the modulo below never divides by zero.
        this.alternatingColors = new int[alternatingColors.length + 1];
        this.alternatingColors[0] = firstColor;
        System.arraycopy(alternatingColors, 0, this.alternatingColors, 1, alternatingColors.length);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // The color cycles by absolute position, not by position minus offset. Example: offset 1
        // with colors A and B leaves position 0 untouched and gives 1 B, 2 A, 3 B. outRect is left
        // as is, so no spacing is added.
        int index = parent.getChildAdapterPosition(view);
        if (index >= offset)
        {
            view.setBackgroundResource(alternatingColors[index % alternatingColors.length]);
        }
    }
}
