/*
 * RecyclerView decoration that gives every item the same inset on all four sides.
 */
package app.controls.RecyclerList;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//Apply an equal spacing on every side of each recyclerlist item
class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both neighbours add their own offset, so with spacing 8 the gap between two adjacent
        // items is 16, while the list edges get 8.
        rect.left = spacing;
        rect.right = spacing;
        rect.top = spacing;
        rect.bottom = spacing;
    }
}
