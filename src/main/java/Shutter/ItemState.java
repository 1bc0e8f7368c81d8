package Shutter;

import getMemoryBlock.MediaItem2;

/**
 * Class that holds the item state inside pager.
 */
public final class ItemState
{
    private MediaItem2 item;

    /**
     * Public and unchecked; starts at 0.
     */
    public int index;

    public ItemState()
    {
        this.index = 0;
    }

    /**
     * @return The current item displayed on the pager.
     */
    public MediaItem2 getMediaItem()
    {
        return this.item;
    }

    /**
     * Set the current item being displayed on the pager.
     */
    public void setMediaItem(final MediaItem2 item)
    {
        this.item = item;
    }

    /**
     * @return The item name of the current item.
     */
    public String getItemName()
    {
        // Null when no item has been set.
        return (this.item == null) ? null : this.item.bucketDisplayName;
    }

    /**
     * @return {@code true} if there is no current item or it has no media to open.
     */
    public boolean isDisabled()
    {
        // A missing item counts as disabled, as does an album whose cover has no Uri.
        return ((this.item == null) || (this.item.uri == null));
    }
}
