package getStringExtra;

import Purchase.Consumer;

/**
 * Registers and unregisters listeners for {@link IntConfigState} changes.
 */
public interface IntegerStateSource
{
	
	/**
	 * Registers a callback to be triggered when a IntConfigState change occurs.
	 *
	 * @param listener The callback that will run
	 */
	void addIntegerListener(Consumer<IntConfigState> listener);
	
	/**
	 * Unregisters a Consumer<IntConfigState> listener.
	 *
	 * @param listener The callback that will be removed
	 */
	void removeIntegerListener(Consumer<IntConfigState> listener);
}
