/*
 * View holder that forwards taps and long presses on an item's root view to a
 * RecyclerList.ItemListener. Before notifying the listener, it asks the list's adapter to rebind
 * the pressed position.
 */
package app.controls.RecyclerList;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private final RecyclerList.ItemListener listener;
    private final RecyclerList list;

    public RecyclerItemHolder(RecyclerList list, View root, RecyclerList.ItemListener listener) {
        super(root);
        this.listener = listener;
        this.list = list;

        // set listeners
        if (listener!=null) {
            // With a null listener no handlers are attached, so the row gets no click handling
            // from this holder.
            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // getLayoutPosition is the position as currently laid out, which can differ from the
            // adapter position while updates are pending.
            final int position = getLayoutPosition();
            RecyclerView.Adapter adapter = list.getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
            // The final false marks a short press, and the listener's return value is ignored
            // here.
            listener.onItemAction(list, itemView, position, false);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        boolean handled = false;
        if (listener != null) {
            final int position = getLayoutPosition();
            RecyclerView.Adapter adapter = list.getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
            // The listener's result tells the view whether the long press was consumed; false lets
            // normal handling continue.
            handled = listener.onItemAction(list, itemView, position, true);
        }
        return handled;
    }
}
