/*
 * A callback for a selected item position in a RecyclerView; the second overload also carries x
 * and y values.
 */
package app.controls.RecyclerList;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerItemListener
{
    void onItemSelected(RecyclerView recyclerView, int position);

    void onItemSelected(RecyclerView recyclerView, int position, int x, int y);
}
