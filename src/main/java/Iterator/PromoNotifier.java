package Iterator;

import Velrorex.UIController;

import aUX.ActivityResolver;

import android.content.Context;
import android.content.Intent;

import app.log.Logger;

import process.ProHelper;
import process.PromoController;
import process.StoreInfo;

// this class handle promotions notifications
public class PromoNotifier {

    // shows the promo when the activity was started with a PROMO extra
    public static void manageNotification(Context context) {

        // Every failure, including Errors, is logged and swallowed, so a broken promo never
        // reaches the caller.
        try {
            if (!StoreInfo.isPromoAvailable()) {
                return;
            }

            Intent intent = ActivityResolver.getActivity(context).getIntent();
            if (intent == null) return;
            if (intent.getExtras() == null) return;

            // check we are coming from a notification by intercepting this extra
            if (!intent.getExtras().containsKey("PROMO")) {
                return;
            }

            // promo amount to show
            String amount = "50";
            // A present AMOUNT key replaces the default of 50 even when its value is null or not a
            // String.
            if (intent.getExtras().containsKey("AMOUNT")) {
                amount = intent.getExtras().getString("AMOUNT");
            }

            // setup programmatic trigger promo and amount to show
            PromoController.setDiscountPercent(amount);
            // The amount is stored before the promo is forced, so the promo shown below picks it
            // up.
            PromoController.forcePromo();

            // open promo
            ProHelper.openBuyDialog(context, UIController.getMainView(context), false);

        } catch (Throwable e) {
            Logger.logError("MessagingService", "manageNotification", "Error managing notification.", e);
        }
    }
}
