/*
 * Final click and item-click handler built on ClickHandlerBase with a null argument, plus an empty
 * static init.
 */
package execute;

import android.view.View;
import android.widget.AdapterView;

import handlers.ClickHandlerBase;

public final class ItemClickHandler extends ClickHandlerBase
    implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static void init() {
    }

    protected ItemClickHandler() {
        super(null);
    }

}
