/*
 * Adds the same spacing on all four sides of every RecyclerView child, so two neighbouring items
 * end up two spaces apart.
 */
package com.valbedor.kingoflove.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Rect offsets are in pixels, so the value is applied as given to left, right, top and bottom.
     */
    private int space;
    private int totalCount;

    public ItemDecoration(int space) {
        this.space = space;
    }

    public ItemDecoration(int space, int totalCount) {
        this.space = space;
        this.totalCount = totalCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildPosition(view);
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }
}
