package app.style;

/**
 * A utility class for validating application modes.
 */
public final class ModeValidator {


	/**
	 * Checks if the provided mode is valid.
	 *
	 * @param mode The mode to be validated.
	 * @return true if the mode is 0, 1 or 2; otherwise, false.
	 */
	private static boolean isModeValid(final int mode) {
		return mode == 0 || mode == 2 || mode == 1;
	}

	/**
	 * Validates the given mode and returns it if it is valid.
	 * If the mode is not valid, 0 is returned.
	 *
	 * @param mode The mode to be validated.
	 * @return The validated mode or 0 if the provided mode is invalid.
	 */
	public static int validateMode(final int mode) {
		// Any other value, such as -1 or 3, becomes 0, so the result cannot tell an invalid mode
		// from mode 0.
		if (isModeValid(mode)) {
			return mode;
		}

		String.valueOf(mode);
		return 0;
	}
}
