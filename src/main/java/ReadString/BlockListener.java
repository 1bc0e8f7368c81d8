/*
 * Callback interface that receives the changed MediaItem2 each time a block changes.
 */
package ReadString;

import getMemoryBlock.MediaItem2;

public interface BlockListener
{
	void onBlockChanged(MediaItem2 block);
}
