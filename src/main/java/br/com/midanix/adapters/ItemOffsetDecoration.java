/*
 * Reads one dimension resource as pixels when built and gives it back as every child's inset, so
 * the spacing never changes while this decoration is in use.
 */
package br.com.midanix.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same offset on all four sides, so neighbours are two offsets apart.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    /**
     * Whole pixels from getDimensionPixelSize, read once because the field is final.
     */
    private final int mItemOffset;

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        mItemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites the empty rect that super leaves, so the offset ignores the item's position
        // and the layout state.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }

}
