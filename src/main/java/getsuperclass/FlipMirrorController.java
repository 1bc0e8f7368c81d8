/*
 * Drives the flip and mirror button in edit mode. showButtons makes the holder and icon visible
 * and attaches a single shared listener. Each click moves the two static flags one step through a
 * four-step cycle and redraws, and reset clears both flags and hides the views. Because the flags
 * are static, the flip state is shared and read through the getters.
 */
package getsuperclass;

import android.content.Context;
import android.view.View;

import app.interact.drawing.DrawingControls;

import Velrorex.UIController;
import Velrorex.ViewId;

import getScrollY.PhotogramManagerController;

import getmodifiers.ModeController;

import app.log.Logger;

import render.Renderer;

import shutterbutton.ParamKeyCache;

public class FlipMirrorController implements View.OnClickListener
{
    private static volatile boolean flipHorizontal;
    private static volatile boolean flipVertical;
    private static volatile FlipMirrorController instance;

    public static boolean isFlipHorizontal()
    {
        return flipHorizontal;
    }

    public static boolean isFlipVertical()
    {
        return flipVertical;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are ignored while an image loads, outside edit state, and from any view other
        // than the holder.
        if (!EditModeImageLoader.isLoaderRunning() && ModeController.isEditState()
                && v.getId() == ViewId.FLIP_MIRROR_HOLDER.id
                && !EditModeImageLoader.isLoaderRunning())
        {
            // cycle: none -> horizontal -> both -> vertical -> none
            if (!flipVertical && !flipHorizontal)
            {
                flipHorizontal = true;
            }
            else if (!flipVertical && flipHorizontal)
            {
                flipVertical = true;
            }
            else if (flipVertical && flipHorizontal)
            {
                flipHorizontal = false;
            }
            else if (flipVertical && !flipHorizontal)
            {
                flipVertical = false;
            }
            // The new flags go to the renderer before it redraws.
            Renderer.setFlip(flipHorizontal, flipVertical);
            Renderer.renderSafe();
            // The photogram saved state follows whether the parameter cache holds the current id.
            boolean flip = ParamKeyCache.containsCurrentId(v.getContext());
            PhotogramManagerController.setSavedState(v.getContext(), flip);
            DrawingControls.updateSize(v.getContext());
        }
    }

    public static void reset(Context context)
    {
        // Flags are cleared before the view lookups, so they reset even if a lookup throws.
        flipVertical = false;
        flipHorizontal = false;
        try
        {
            View flipView = UIController.findView(context, ViewId.FLIP_MIRROR);
            View holderView = UIController.findView(context, ViewId.FLIP_MIRROR_HOLDER);
            UIController.hide(flipView);
            UIController.hide(holderView);
            holderView.setOnClickListener(null);
        }
        catch (Exception e)
        {
            // A failure is logged rather than thrown.
            Logger.logError("GLRenderOptions", "reset", "Unexpected problem", e);
        }
    }

    public static void showButtons(Context context) {
        // Does nothing outside edit state; the listener is created once and reused on later calls.
        if (!ModeController.isEditState())
            return;

        if (instance == null)
            instance = new FlipMirrorController();

        UIController.findView(context, ViewId.FLIP_MIRROR_HOLDER).setOnClickListener(instance);
        UIController.findView(context, ViewId.FLIP_MIRROR_HOLDER).setVisibility(View.VISIBLE);
        UIController.findView(context, ViewId.FLIP_MIRROR).setVisibility(View.VISIBLE);
    }
}
