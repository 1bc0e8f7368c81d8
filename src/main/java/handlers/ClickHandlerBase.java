package handlers;

import android.view.View;
import android.widget.AdapterView;

/**
 * Base of the click handlers: a subclass overrides the clicks it handles; the others are ignored.
 */
public abstract class ClickHandlerBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * @param owner The object the handler works for; may be null.
     */
    protected ClickHandlerBase(final Object owner) {
    }

    @Override
    public void onClick(final View view) {
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    }
}
