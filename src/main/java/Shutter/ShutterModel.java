/*
 * Creates the picker, item, delete and selection state objects together and exposes them as final
 * fields, so every holder of this model shares the same instances. The resume callback goes to the
 * picker state and the delete listener to the delete panel.
 */
package Shutter;

import android.view.ViewGroup;

import get.DeletePanel;
import app.gallery.GalleryActivity;

/**
 * Class that holds the various state models.
 */
public final class ShutterModel
{
    public final PickerState pickerState;
    public final ItemState itemState;
    public final DeletePanel deleteController;
    public final SelectionManager selection;

    public ShutterModel(final GalleryActivity context,
                        final ViewGroup container,
                        final boolean defaultToPreview,
                        final PickerState.ResumeCallback callback,
                        final DeletePanel.DeleteListener listener)
    {
        this.pickerState = new PickerState(defaultToPreview, callback);
        this.itemState = new ItemState();
        this.deleteController = new DeletePanel(context, listener);
        this.selection = new SelectionManager();
    }
}
