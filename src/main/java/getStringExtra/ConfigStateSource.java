package getStringExtra;

import Purchase.Consumer;

/**
 * Registers and unregisters listeners for {@link ConfigState} changes.
 */
public interface ConfigStateSource
{
	
	/**
	 * Registers a callback to be triggered when a ConfigState change occurs.
	 *
	 * @param listener The callback that will run
	 */
	void addListener(Consumer<ConfigState> listener);
	
	/**
	 * Unregisters a Consumer<ConfigState> listener.
	 *
	 * @param listener The callback that will be removed
	 */
	void removeListener(Consumer<ConfigState> listener);
}
