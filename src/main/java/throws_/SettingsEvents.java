package throws_;

import ralsavex.RalsaVexPanel;

/**
 * Change events of camera settings, handed on to the views that show them.
 */
public final class SettingsEvents
{
	private SettingsEvents()
	{
	}

	/**
	 * A new ISO value redraws the quick options panel, whose ISO icon shows it.
	 */
	public static void onIsoChanged(final String value)
	{
		RalsaVexPanel.invalidatePanel();
	}
}
