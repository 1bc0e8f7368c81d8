package imaging;

import geometry.Dimensions;

/**
 * Light level of a camera preview frame, read from the luma (Y) plane that leads an NV21 frame.
 */
public final class LuminanceMeter
{
	private LuminanceMeter()
	{
	}

	/**
	 * Average luma of the frame, 0 (black) to 255 (white). With sampled, only every 8th luma value
	 * is read. Returns -1 when the frame or size is missing or the frame is smaller than its size.
	 */
	public static int measure(final byte[] frame, final Dimensions size, final boolean sampled)
	{
		if (frame == null || size == null)
			return -1;

		final int lumaCount = size.width * size.height;
		if (lumaCount <= 0 || frame.length < lumaCount)
			return -1;

		final int step = sampled ? 8 : 1;
		long sum = 0;
		int count = 0;
		for (int i = 0; i < lumaCount; i += step)
		{
			sum += frame[i] & 0xFF;
			count++;
		}

		return (int) (sum / count);
	}
}
