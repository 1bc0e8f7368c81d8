/*
 * Click listener whose constructor passes null to its base handler, and whose resetDefaults does
 * nothing.
 */
package readString;

import android.view.View;

import handlers.ClickHandlerBase;

public final class ClickHandler extends ClickHandlerBase implements View.OnClickListener
{
	protected ClickHandler()
	{
		super(null);
	}

	public static void resetDefaults() {}
}
