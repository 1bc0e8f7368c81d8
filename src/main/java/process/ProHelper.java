/*
 * Gathers the purchase-related checks and entry points used by the UI: whether the paid tier is
 * unlocked, whether an effect counts as locked, whether a buy button appears, and how the buy
 * dialog opens. The answers come from PurchaseState, StoreInfo and NativeLibEffects; the class
 * holds no state of its own. showBuyButton wires its button to openBuyDialog. openBuyDialog either
 * shows a plain message for stores outside the allowed set or hands off to AppStoreDialog.open.
 */
package process;

import Velrorex.DrawableResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import Unlock.MessageDialog;

import aUX.ActivityResolver;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ntv.NativeLibEffects;

import com.elnedor.cp.R;

public final class ProHelper
{
    //----------------------------------------------------------------------------------------------
    //  METHODS
    //----------------------------------------------------------------------------------------------
    public static void refreshDialog()
    {
        // Refreshes the app store dialog if it is open
        AppStoreDialog.refreshInstance();
    }

    public static boolean isAppStoreShowing()
    {
        return AppStoreDialog.isInstanceShowing();
    }

    /**
     * False once the licence verification locked shooting (see Prn.LicenseState).
     */
    public static boolean isUnlocked()
    {
        return Prn.LicenseState.isUnlocked();
    }

    /**
     * Returns true when the current effect id equals the default id, or when isEffectLocked
     * returns true for the current id.
     */
    public static boolean isDefaultEffectSelected()
    {
        int effectSelected = beltaVex.FilterEffectsController.currentEffectId;
        int defaultEffect = beltaVex.FilterEffectsController.defaultEffectId;

        return effectSelected == defaultEffect || ProHelper.isEffectLocked(effectSelected);
    }

    /**
     * A purchase short-circuits to true. In every other case the result is the negation of
     * NativeLibEffects.isLKCE, whatever the store.
     */
    public static boolean isEffectLocked(int effectId)
    {
        if (RectF.PurchaseState.isPurchased() == true)
        {
            return true;
        }

        if (StoreInfo.isAllowedStore() == false)
        {
            return !NativeLibEffects.isLKCE(effectId);
        }

        if (NativeLibEffects.isLKCE(effectId) == false)
        {
            return true;
        }

        return (!NativeLibEffects.isLKCE(effectId));
    }

    /**
     * Both views are looked up by id through the context, not inside rootView. rootView is only
     * forwarded to the click handler. Any exception, such as a missing view or a failed cast, is
     * swallowed and leaves the button as it was.
     */
    public static void showBuyButton(Context context, ViewGroup rootView)
    {
        // Buy button
        try
        {
            // Resolves buy button container
            View buyContainer = UIController.findView
                ( context
                , ViewId.ACTION_BUY_HOLDER
                );

            ImageView buyImage = (ImageView) UIController.findView
                ( context
                , ViewId.ACTION_BUY_IMAGE
                );

            // Resolves visibility
            int visibility;

            // When hidden, no listener is installed and any earlier listener stays attached to the
            // container.
            if (ProHelper.shouldShowBuyButton() == false)
            {
                visibility = View.GONE;
                buyContainer.setVisibility(visibility);
            }
            else
            {
                buyImage.setImageResource(DrawableResource.BUY.id);

                buyContainer.setOnClickListener
                ( (view) ->
                    {
                        ProHelper.onBuyClicked
                        ( rootView
                        , view
                        );
                    }
                );

                visibility = View.VISIBLE;
                buyContainer.setVisibility(visibility);
            }

            // The image's visibility always follows the container's, in both branches.
            buyImage.setVisibility(visibility);
        }
        catch (Exception ex)
        {
            // Silently ignored
        }
    }

    //----------------------------------------------------------------------------------------------
    private static boolean shouldShowBuyButton()
    {
        // The button shows only for an allowed store when nothing has been purchased yet.
        if (StoreInfo.isAllowedStore() == false) { return false; }

        if (RectF.PurchaseState.isPurchased() == true) { return false; }

        return true;
    }

    //----------------------------------------------------------------------------------------------
    private static void onBuyClicked(ViewGroup layoutView, View actionBuyContainer)
    {
        // The dialog opens from the clicked view's context with isEffectBuy false, so its title is
        // hidden.
        ProHelper.openBuyDialog
        ( actionBuyContainer.getContext()
        , layoutView
        , false
        );
    }

    //----------------------------------------------------------------------------------------------
    public static void openBuyDialog(Context context, ViewGroup gridView, boolean isEffectBuy)
    {
        // Existing popups are hidden first, in both the message branch and the dialog branch.
        com9.PopupBase.hide(context);

        if (StoreInfo.isAllowedStore() == false)
        {
            // Stores outside the allowed set get a single OK message built from the
            // premium_feature string as HTML, instead of the purchase dialog.
            String message = "<big><font color='#0086e5'>"
            + context.getString(R.string.premium_feature)
            + "</font></big>";

            MessageDialog.prepare();

            MessageDialog.showDeferred
            ( ActivityResolver.getActivity(context)
            , message
            , MessageDialog.ButtonType.OK
            );

            return;
        }

        AppStoreDialog.open
        ( ActivityResolver.getActivity(context)
        , gridView
        , isEffectBuy
        );
    }
}
