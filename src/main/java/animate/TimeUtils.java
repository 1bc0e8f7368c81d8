package animate;

/**
 * Utility methods to convert time durations between different units.
 */
class TimeUtils {

	/**
	 * Converts milliseconds to minutes.
	 *
	 * @param milliseconds milliseconds to convert
	 * @return milliseconds converted in minutes
	 */
	static long millisToMinutes(long milliseconds) {
		// Integer division truncates toward zero, so 119999 ms gives 1 minute.
		return milliseconds / 60000L;
	}

	/**
	 * Converts seconds to milliseconds. Returns MaxLong value or MinLong value
	 * if there is not enough space for the conversion.
	 *
	 * @param seconds the seconds to be converted
	 * @return the converted long
	 */
	static long secondsToMillis(long seconds) {
		// The limit is Long.MAX_VALUE / 1000 rounded down; 9223372036854775 * 1000 still fits in a
		// long.
		return multiplyClamped(seconds, 1000L, 9223372036854775L);
	}

	/**
	 * Converts minutes to milliseconds. Returns MaxLong value or MinLong value
	 * if there is not enough space for the conversion.
	 *
	 * @param value the minutes to be converted
	 * @return the converted long
	 */
	static long minutesToMillis(long value) {
		// The limit is Long.MAX_VALUE / 60000 rounded down, so the product cannot overflow.
		return multiplyClamped(value, 60000L, 153722867280912L);
	}

	/**
	 * Multiplies the value by the factor, clamping to MaxLong or MinLong when
	 * the value lies outside the range -maxByFactor..maxByFactor.
	 *
	 * @param value       value to multiply
	 * @param factor      multiplier
	 * @param maxByFactor the largest value that can be multiplied without overflow
	 * @return the multiplied value, or the clamped limit
	 */
	private static long multiplyClamped(long value, long factor, long maxByFactor) {

		// Long.MIN_VALUE's magnitude is one larger than Long.MAX_VALUE's, so the same bound also
		// keeps negative products in range.
		if (value > maxByFactor) return Long.MAX_VALUE;
		if (value < -maxByFactor) return Long.MIN_VALUE;

		return value * factor;
	}

	/**
	 * Converts minutes to seconds. Returns MaxLong value or MinLong value if
	 * there is not enough space for the conversion.
	 *
	 * @param value the minutes to be converted
	 * @return the converted long
	 */
	static long minutesToSeconds(long value) {
		// The limit is Long.MAX_VALUE / 60 rounded down.
		return multiplyClamped(value, 60L, 153722867280912930L);
	}

	/**
	 * Converts milliseconds to seconds.
	 *
	 * @param milliseconds milliseconds to convert
	 * @return milliseconds converted in seconds
	 */
	static long millisToSeconds(long milliseconds) {
		return (milliseconds / 1000L);
	}

}
