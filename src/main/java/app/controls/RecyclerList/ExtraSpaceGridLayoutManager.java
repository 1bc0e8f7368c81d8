/*
 * A one-column grid layout manager that asks RecyclerView to lay out a configurable number of
 * extra pixels beyond the visible area.
 */
package app.controls.RecyclerList;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

class ExtraSpaceGridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager
{
    private int extraLayoutSpace = 1;

    ExtraSpaceGridLayoutManager(Context context) { super(context, 1); }

    /**
     * Values below 1, including zero and negatives, are raised to 1, so the extra space is never
     * turned off.
     */
    void setExtraLayoutSpace(int extraLayoutSpace) { this.extraLayoutSpace = extraLayoutSpace < 1 ? 1 : extraLayoutSpace; }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) { return extraLayoutSpace; }
}
