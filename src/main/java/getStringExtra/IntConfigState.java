package getStringExtra;

import android.content.res.Configuration;

/**
 * Holds an enabled flag together with an optional configuration.
 */
public final class IntConfigState
{
	
	/** Flag for enabled state. */
	private final boolean enabled;
	
	/** Configuration passed along with the state, may be null. */
	private final Configuration configuration;
	
	/**
	 * Instantiates a new state without configuration.
	 *
	 * @param enabled the enabled flag
	 */
	public IntConfigState(boolean enabled)
	{
		this.enabled = enabled;
		// Configuration stays null for this constructor; only the flag is exposed.
		this.configuration = null;
	}
	
	/**
	 * Instantiates a new state.
	 *
	 * @param enabled the enabled flag
	 * @param configuration configuration passed along with the state
	 */
	public IntConfigState(boolean enabled, Configuration configuration)
	{
		this.enabled = enabled;
		// The configuration is stored but has no getter; only getEnabled is exposed.
		this.configuration = configuration;
	}
	
	/** @return the enabled flag */
	public boolean getEnabled()
	{
		return enabled;
	}
}
