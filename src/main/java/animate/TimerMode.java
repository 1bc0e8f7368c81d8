package animate;

/**
 * The different modes to support; e.g. seconds and minutes.
 */
public enum TimerMode {
	/**
	 * These values are stored in preferences by TimerController, so changing them changes the
	 * meaning of saved settings.
	 */
	MODE_SECONDS(0),
	MODE_MINUTES(1);

	/**
	 * The associated value.
	 */
	public final int value;

	/**
	 * Instantiates a new 'TimerMode' object.
	 */
	TimerMode(final int value) {
		this.value = value;
	}
}
