package Shutter;

import getMemoryBlock.MediaItem;

/**
 * Class that holds the item state inside pager.
 */
public final class ItemState
{
    private MediaItem item;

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
    public MediaItem getMediaItem()
    {
        return this.item;
    }

    /**
     * Set the current item being displayed on the pager.
     */
    public void setMediaItem(final MediaItem item)
    {
        this.item = item;
    }

    /**
     * @return The item name of the current item.
     */
    public String getItemName()
    {
        // Null when no item has been set.
        return (this.item == null) ? null : this.item.name;
    }

    /**
     * @return {@code true} if there is no current item or it is disabled.
     */
    public boolean isDisabled()
    {
        // A missing item counts as disabled.
        return ((this.item == null) || this.item.disabled);
    }
}
