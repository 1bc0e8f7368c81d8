/*
 * Builds and shows a modal purchase dialog that compares the free and paid feature sets in a table
 * and offers a button that opens the store listing. Callers use the static open method. On the
 * main thread it closes other overlays, then creates a new dialog and stores it in the static
 * instance field, which isInstanceShowing and refreshInstance read. The constructor loads the
 * layout, shows or hides the title, wires both buttons to onClick, fills the table and sets up the
 * optional discount line. onDismiss clears the static reference, so a later open starts from a new
 * dialog.
 */
package process;

import Velrorex.ViewId;

import getmodifiers.CameraModes;

import StringBuilder.RalsaVexController;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.ntv.NativeLibEffects;

import com.elnedor.cp.R;

import app.log.Logger;

import com9.PopupBase;
import com9.PopupAnimation;
import com9.PopupMode;

import lPT4.MessageUtils;
import lPT4.ThreadUtils;

/**
 * Holds at most one dialog reference through instance. create itself does not dismiss an earlier
 * dialog; open calls PopupBase.hide before create.
 */
final class AppStoreDialog extends PopupBase implements View.OnClickListener
{
    // STATIC DATA MEMBERS
    //----------------------------------------------------------------------------------------------
    private static AppStoreDialog instance;

    //----------------------------------------------------------------------------------------------
    //  CONSTRUCTORS
    //----------------------------------------------------------------------------------------------
    private AppStoreDialog(Activity activity, boolean isEffectBuy)
    {
        super(activity);

        // The content layout must be set before any findViewById2 call, because the title,
        // buttons, table and discount views are all looked up inside it.
        this.setContentLayout(Velrorex.LayoutResource.APP_STORE_VERSION_LIST.id);

        // When isEffectBuy is true the title is shown. Otherwise it is set to GONE, so it takes no
        // space in the layout.
        if (isEffectBuy == true)
        {
            this.findViewById2(ViewId.TITLE.id).setVisibility(View.VISIBLE);
        }
        else
        {
            this.findViewById2(ViewId.TITLE.id).setVisibility(View.GONE);
        }

        (this.findViewById2(ViewId.APP_STORE_PURCHASE_YES.id)).setOnClickListener(this);
        (this.findViewById2(ViewId.APP_STORE_PURCHASE_NO.id)).setOnClickListener(this);

        // The table is filled once, at construction, so its rows reflect the video availability
        // and effect counts at that moment.
        buildComparisonTable();

        // When a promo applies, the localized discount string has its "##" placeholder replaced by
        // getDiscountText (for example "50%"). The result is wrapped in big bold HTML and parsed.
        // Otherwise the discount view is set to GONE.
        if (PromoController.isPromoActive(activity) == true)
        {
            String text = "<big><b>"+ activity.getString(Velrorex.StringResource.APP_STORE_PURCHASE_DISCOUNT.id)
                                            .replace("##", PromoController.getDiscountText())
                                        +"</b></big>"
                                        ;

            TextView discountText = ((TextView) this.findViewById2(ViewId.APP_STORE_PURCHASE_DISCOUNT.id));
            discountText.setText(MessageUtils.parseHtml(text));
            discountText.setVisibility(View.VISIBLE);
        }
        else
        {
            this.findViewById2(ViewId.APP_STORE_PURCHASE_DISCOUNT.id).setVisibility(View.GONE);
        }
    }

    //----------------------------------------------------------------------------------------------
    //  METHODS
    //----------------------------------------------------------------------------------------------
    public static boolean isInstanceShowing()
    {
        try
        {
            // A failing isShowing is treated as not showing.
            if (instance != null) { return instance.isShowing(); }
        }
        catch (Exception ex)
        {
            // Silently ignored
        }

        return false;
    }

    //----------------------------------------------------------------------------------------------
    private static AppStoreDialog create(Activity activity, boolean isEffectBuy)
    {
        // The reference is stored before returning, so isInstanceShowing sees the new dialog. If
        // the constructor throws, the assignment never happens and instance keeps its previous
        // value.
        instance = new AppStoreDialog(activity, isEffectBuy);
        return instance;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onDismiss()
    {
        // Clearing the reference makes isInstanceShowing return false and refreshInstance do nothing.
        instance = null;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view)
    {
        // YES opens the store for PurchaseState's product id and then falls through to dismiss. NO
        // goes straight to dismiss. Any other view id returns and leaves the dialog open.
        int id = view.getId();

        if (id == ViewId.APP_STORE_PURCHASE_YES.id)
        {
            navigation.StoreLauncher.openStore(getContext(), RectF.PurchaseState.getProductId(), true);
        }
        else if (id != ViewId.APP_STORE_PURCHASE_NO.id)
        {
            return;
        }

        dismiss();
    }

    //----------------------------------------------------------------------------------------------
    public static void open
    (final Activity activity
    , ViewGroup gridView
    , final boolean isEffectBuy
    )
    {
        // The outer try only covers posting the runnable. Inside the runnable, two separate try
        // blocks mean a failure while closing other overlays is logged but does not stop the
        // dialog from being shown.
        try
        {
            ThreadUtils.runOnMainThread
            ( new Runnable()
              {
                @Override
                public void run()
                {
                    try
                    {
                        // Quick settings, the levels view, existing popups and the little-planet
                        // view are all closed before the new popup is created.
                        RalsaVexController.closeQuickSettings(activity);
                        Handler.LevelsController.hide(activity);
                        PopupBase.hide(activity);
                        Asset.LittlePlanetController.dismiss(activity);
                    }
                    catch (Exception ex)
                    {
                        Logger.logError("ASVLD", "open.runnable", "Unexpected problem.", ex);
                    }

                    try
                    {
                        // The dialog is shown centred at offset 0,0 over gridView, in DIALOG mode
                        // with the DIM animation.
                        AppStoreDialog.create(activity, isEffectBuy).show
                        ( gridView
                        , Gravity.CENTER
                        , 0
                        , 0
                        , PopupMode.DIALOG
                        , PopupAnimation.DIM
                        , true
                        );
                    }
                    catch (Exception ex)
                    {
                        Logger.logError("ASVLD", "open.runnable", "Unexpected problem.", ex);
                    }
                }
              }
            , "ASVLD".concat(".open")
            );
        }
        catch (Exception ex)
        {
            Logger.logError
            ( "ASVLD"
            , "AppStoreBuyPro"
            , "Unable to open App Store (PRO) dialog."
            , ex
            );
        }
    }

    //----------------------------------------------------------------------------------------------
    //  comparison table
    //----------------------------------------------------------------------------------------------
    private void buildComparisonTable()
    {
        // Display density converts dp to pixels. The (int) casts truncate, so at density 2.75 a
        // 1dp margin becomes 2px.
        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        TableLayout tableList = (TableLayout) this.findViewById2(ViewId.LIST.id);

        float dpi = displayMetrics.density;

        // One LayoutParams object is shared by both value cells of every row. It wraps content
        // with weight 0, so the label cell, which has weight 1, takes the remaining width. The 1dp
        // bottom and left margins leave thin gaps between cells.
        TableRow.LayoutParams tblRowParams = new TableRow.LayoutParams
        ( TableRow.LayoutParams.WRAP_CONTENT
        , TableRow.LayoutParams.WRAP_CONTENT
        , 0f
        );

        tblRowParams.bottomMargin = (int)(1 * dpi);
        tblRowParams.leftMargin   = (int)(1 * dpi);
        TableRow.LayoutParams tblParams = new TableRow.LayoutParams
        ( TableRow.LayoutParams.MATCH_PARENT
        , TableRow.LayoutParams.WRAP_CONTENT
        );

        // The header's label cell is empty and has colour 0, a fully transparent background. Its
        // two value cells hold the column titles as HTML.
        TableRow headerRow = createRow
        ( tblParams
        , tblRowParams
        , dpi
        , 16f

                , ""
                , 0
                , "<small><font color='#004A7F'><b>Velrorex Lite</b></font></small>"
                , Color.BLACK
                , "<small><font color='#004A7F'><b>Velrorex+</b></font></small>"
                , Color.BLACK
        );

        tableList.addView(headerRow);
        // This flag decides only whether the two video rows are added.
        boolean isVideo = CameraModes.isVideoAvailable(this.getContext());

        String feature = this.getContext().getString(Velrorex.StringResource.FEATURE_FILTERS.id);
        // The count for false fills the paid column and the count for true fills the free column.
        // The paid cell also gets a check-mark entity.
        int filterCount  = NativeLibEffects.getTotalEffectsByVersion(false);
        int liteCount = NativeLibEffects.getTotalEffectsByVersion(true);

        tableList.addView
        ( createRow
            ( tblParams
            , tblRowParams
            , dpi
            , 14f
            , feature
            , 0xffe0e0e0
            , Integer.toString(liteCount)
            , 0xffc20000
            , Integer.toString(filterCount) + " &#10003;"
            , 0xff007f46
        )
        );

        // The remaining rows use fixed text: "x" in the free column and a check-mark entity in the
        // paid column, except the borders row, which shows fixed counts.
        tableList.addView(createRow(tblParams, tblRowParams, dpi, 14f, this.getContext().getString(Velrorex.StringResource.FEATURE_BORDERS.id), 0xffe0e0e0, "8", 0xffc20000, "26", 0xff007f46));
        tableList.addView(createRow(tblParams, tblRowParams, dpi, 14f, this.getContext().getString(R.string.feature_sd_card), 0xffe0e0e0, "x", 0xffc20000, "&#10003;", 0xff007f46));
        tableList.addView(createRow(tblParams, tblRowParams, dpi, 14f, this.getContext().getString(Velrorex.StringResource.MEDIA_MODE_LITTLE_PLANET.id), 0xffe0e0e0, "x", 0xffc20000, "&#10003;", 0xff007f46));

        // The video rows sit at fixed positions among the others, so row order shifts when isVideo
        // is false.
        if (isVideo)
        {
            tableList.addView(createRow(tblParams, tblRowParams, dpi, 14f, this.getContext().getString(Velrorex.StringResource.FEATURE_VIDEO_MARK.id), 0xffe0e0e0, "x", 0xffc20000, "&#10003;", 0xff007f46));
        }

        tableList.addView(createRow(tblParams, tblRowParams, dpi, 14f, "RGB " + this.getContext().getString(Velrorex.StringResource.HISTOGRAM.id), 0xffe0e0e0, "x", 0xffc20000, "&#10003;", 0xff007f46));

        if (isVideo)
        {
            tableList.addView(createRow(tblParams, tblRowParams, dpi, 14f, this.getContext().getString(Velrorex.StringResource.VIDEO_HD.id), 0xffe0e0e0, "x", 0xffc20000, "&#10003;", 0xff007f46));
        }

        tableList.addView(createRow(tblParams, tblRowParams, dpi, 14f, this.getContext().getString(Velrorex.StringResource.GID_HD.id), 0xffe0e0e0, "x", 0xffc20000, "&#10003;", 0xff007f46));
        tableList.addView(createRow(tblParams, tblRowParams, dpi, 14f, this.getContext().getString(Velrorex.StringResource.ALL_UNLOCKED.id), 0xffe0e0e0, "x", 0xffc20000, "&#10003;", 0xff007f46));
    }


    /**
     * Builds a row of three TextViews in a fixed order: the label, the free value, then the paid
     * value, matching the header columns. Both paddings derive from density; at density 2,
     * marginData is 4px and textData is 12px, and the label's right padding is doubled to 8px.
     */
    private TableRow createRow(TableRow.LayoutParams tblLayout,TableRow.LayoutParams tblLayout2,float dpi,float textSize,String label,int labelColor,String liteText,int liteColor,String proText,int proColor) {
        int marginData = (int) (2 * dpi);
        int textData = (int) (6 * dpi);
        TextView textView = new TextView(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Weight 1 lets the label absorb the width
        // the value cells leave.
        textView.setLayoutParams(new TableRow.LayoutParams(-1, -2, 1.0f));
        textView.setPadding(marginData,marginData,marginData * 2,marginData);
        textView.setBackgroundColor(labelColor);
        textView.setTextSize(textSize);
        // 8388629 is Gravity.END combined with Gravity.CENTER_VERTICAL.
        textView.setGravity(8388629);
        textView.setText(MessageUtils.parseHtml(label));
        textView.setTextColor(Color.BLACK);
        // The label height is fixed at two lines, while each value cell is limited to one line.
        textView.setLines(2);
        TextView base = new TextView(getContext());
        base.setLayoutParams(tblLayout2);
        base.setPadding(textData,marginData,textData,marginData);
        base.setBackgroundColor(0);
        base.setTextSize(textSize);
        // 17 is Gravity.CENTER.
        base.setGravity(17);
        // Values are wrapped in bold and parsed as HTML, so entities such as &#10003; render as
        // characters.
        base.setText(MessageUtils.parseHtml("<b>" + liteText + "</b>"));
        base.setTextColor(liteColor);
        base.setMaxLines(1);
        TextView left = new TextView(getContext());
        left.setLayoutParams(tblLayout2);
        left.setPadding(textData,marginData,textData,marginData);
        left.setBackgroundColor(0);
        left.setTextSize(textSize);
        left.setGravity(17);
        left.setText(MessageUtils.parseHtml("<b>" + proText + "</b>"));
        left.setTextColor(proColor);
        left.setMaxLines(1);
        TableRow tblRow = new TableRow(getContext());
        tblRow.setLayoutParams(tblLayout);
        tblRow.addView(textView);
        tblRow.addView(base);
        tblRow.addView(left);
        return tblRow;
    }
    /**
     * Does nothing when no dialog is held. Any exception thrown by refresh is swallowed.
     */
    public static void refreshInstance() {
        try {
            if (instance != null) {
                instance.refresh();
            }
        } catch (Exception e) {
        }
    }
}
