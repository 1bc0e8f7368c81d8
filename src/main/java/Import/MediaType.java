/*
 * Media kinds, each with a fixed integer code; TYPE_NONE uses -1.
 */
package Import;

public enum MediaType
{
	TYPE_NONE(-0x1),
	TYPE_IMAGE(0),
	TYPE_GIF(0x1),
	TYPE_VIDEO(0x2),
	TYPE_PANORAMA(0x3);

	private final int value;

	MediaType(int value)
	{
		this.value = value;
	}
}
