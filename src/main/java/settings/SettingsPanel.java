/*
 * Fills in and reacts to the GIF and video rows of a settings popup. bindSettings sets each row's
 * text, its check icon from stored preferences and the given click listener. handleClick takes a
 * clicked view, flips the matching preference and redraws its check icon, or opens the buy dialog
 * when the purchase check fails. Values live in GifSettings and VideoPreferences, so the popup
 * keeps no state of its own.
 */
package settings;

import Velrorex.UIController;
import Velrorex.UIController.DrawablePosition;
import Velrorex.StringResource;
import Velrorex.ViewId;

import IsFinal.VideoPreferences;

import RectF.AppRuntime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import apP.GifSettings;

import com9.PopupBase;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

import java.util.EnumSet;
import java.util.Locale;

import lPT4.MessageUtils;

public class SettingsPanel {
    public static void bindSettings(PopupBase dialog, OnClickListener clickListener) {
        TextView hdSetting = (TextView) dialog.findViewById2(ViewId.SETTING_GIF_HD.id);
        // With the platform flag set, the HD row is hidden (8 is View.GONE) and the HD preference
        // is forced off.
        if (system.PlatformFlags.isRestricted) {
            hdSetting.setVisibility(8);
            GifSettings.setHd(dialog.getContext(), false);
        } else {
            // Title and a smaller grey detail line are joined with an HTML line break and parsed
            // into styled text.
            hdSetting.setText(MessageUtils.parseHtml(((dialog.getContext().getString(StringResource.GIF_HD.id) + "<small><font color='#505050'>") + "<br />") + dialog.getContext().getString(StringResource.GIF_HD_DETAILS.id) + "</font></small>"));
            hdSetting.setOnClickListener(clickListener);
            UIController.setCheckDrawable(hdSetting, GifSettings.isHd(dialog.getContext()), DrawablePosition.RIGHT);
        }
        TextView ditherSetting = (TextView) dialog.findViewById2(ViewId.SETTING_GIF_DITHER.id);
        ditherSetting.setText(MessageUtils.parseHtml(((dialog.getContext().getString(StringResource.GIF_DITHER.id) + "<small><font color='#505050'>") + "<br />") + dialog.getContext().getString(StringResource.GIF_DITHER_DETAILS.id) + "</font></small>"));
        ditherSetting.setOnClickListener(clickListener);
        UIController.setCheckDrawable(ditherSetting, GifSettings.isDither(dialog.getContext()), DrawablePosition.RIGHT);
        View videoSection = dialog.findViewById2(ViewId.SETTING_VIDEO_SECTION.id);
        // The video rows appear only when the profile is supported; otherwise the video section
        // and the GIF header are both hidden at the end.
        if (VideoPreferences.isProfileSupported(dialog.getContext())) {
            videoSection.setVisibility(0);
            TextView videoPromptSetting = (TextView) dialog.findViewById2(ViewId.SETTING_VIDEO_PROMPT_STOP.id);
            videoPromptSetting.setOnClickListener(clickListener);
            UIController.setCheckDrawable(videoPromptSetting, VideoPreferences.isStopPromptShown(dialog.getContext()), DrawablePosition.RIGHT);
            TextView watermarkSetting = (TextView) dialog.findViewById2(ViewId.SETTING_VIDEO_WATERMAK.id);
            String waterMarkText = dialog.getContext().getString(StringResource.VIDEO_WATERMARK.id);
            // The watermark row shows its label and then, in blue and lower case, the text from
            // AppRuntime.buildLabel.
            waterMarkText = (waterMarkText + ":<br /><font color='#287cb8'>") + AppRuntime.buildLabel(dialog.getContext(), true, false, false).toLowerCase(Locale.ENGLISH);
            boolean isWatermarkEnabled = true;
            watermarkSetting.setText(MessageUtils.parseHtml((waterMarkText + "</font>") + ""));
            watermarkSetting.setOnClickListener(clickListener);
            // Without a purchase the watermark always shows as checked; with one the stored
            // preference decides, e.g. purchased and off gives false, while not purchased and off
            // still gives true.
            boolean isBuySettingEnabled = RectF.PurchaseState.isPurchased();
            if (isBuySettingEnabled && !VideoPreferences.isWatermarkEnabled(dialog.getContext())) {
                isWatermarkEnabled = false;
            }
            UIController.setCheckDrawable(watermarkSetting, isWatermarkEnabled, DrawablePosition.RIGHT);
            ((TextView) dialog.findViewById2(ViewId.SETTING_VIDEO_EXPERIMENTAL.id)).setOnClickListener(clickListener);
            // Returning here keeps the GIF header visible; only the unsupported path below hides
            // it.
            return;
        }
        videoSection.setVisibility(8);
        dialog.findViewById2(ViewId.SETTING_GIF_HEADER.id).setVisibility(8);
    }

    public static void handleClick(Context context, PopupBase dialog, View clickedView) {
        boolean isEnabled;
        int viewId = clickedView.getId();
        // The branch is picked by the clicked view's id: HD and dither each need a purchase, the
        // experimental row opens without one, and the remaining video rows share one purchase
        // check.
        if (viewId == ViewId.SETTING_GIF_HD.id) {
            if (RectF.PurchaseState.isPurchased()) {
                boolean newGIFHDSetting = !GifSettings.isHd(dialog.getContext());
                GifSettings.setHd(dialog.getContext(), newGIFHDSetting);
                UIController.setCheckDrawable((TextView) clickedView, newGIFHDSetting, DrawablePosition.RIGHT);
                // In GIF mode the new HD value is applied by switching to GIF mode again, after a
                // dimmed processing popup without a spinner; the switch is posted 100 ms later on
                // the main looper, so it runs after this click handler returns.
                if (ModeController.getCurrentMode() == CaptureMode.MODE_GIF) {
                    Runnable switchToGifModeTask = () -> switchToGifMode(dialog);
                    ReadInt.ProgressPopup.show(dialog.getContext(), StringResource.PROCESSING, EnumSet.of(ReadInt.ProgressPopup.Option.NO_SPINNER, ReadInt.ProgressPopup.Option.DIM));
                    new Handler(Looper.getMainLooper()).postDelayed(switchToGifModeTask, 100);
                }
            } else {
                process.ProHelper.openBuyDialog(context, (ViewGroup) dialog.contentView, true);
            }
        } else if (viewId == ViewId.SETTING_GIF_DITHER.id) {
            if (RectF.PurchaseState.isPurchased()) {
                isEnabled = !GifSettings.isDither(dialog.getContext());
                GifSettings.setDither(dialog.getContext(), isEnabled);
                UIController.setCheckDrawable((TextView) clickedView, isEnabled, DrawablePosition.RIGHT);
                return;
            }
            process.ProHelper.openBuyDialog(dialog.getContext(), (ViewGroup) dialog.contentView, true);
        } else if (viewId == ViewId.SETTING_VIDEO_EXPERIMENTAL.id) {
            // The overlay is added to the parent of the popup's content, not to the content
            // itself, so it sits beside the settings popup.
            VideoSettingsDialog.show(dialog.getContext(), (ViewGroup) dialog.contentView.getParent());
        } else if (RectF.PurchaseState.isPurchased()) {
            if (viewId == ViewId.SETTING_VIDEO_PROMPT_STOP.id) {
                isEnabled = !VideoPreferences.isStopPromptShown(dialog.getContext());
                VideoPreferences.setStopPrompt(dialog.getContext(), isEnabled);
            } else if (viewId != ViewId.SETTING_VIDEO_WATERMAK.id) {
                return;
            } else {
                isEnabled = !VideoPreferences.isWatermarkEnabled(dialog.getContext());
                VideoPreferences.setWatermarkEnabled(dialog.getContext(), isEnabled);
            }
            // Shared redraw for both video toggles, using the value just stored.
            UIController.setCheckDrawable((TextView) clickedView, isEnabled, DrawablePosition.RIGHT);
        } else {
            // Without a purchase, a click on any other id opens the buy dialog, including ids that
            // match no row.
            process.ProHelper.openBuyDialog(dialog.getContext(), (ViewGroup) dialog.contentView, true);
        }
    }

    /**
     * Runs from the delayed Handler post, not directly from the click.
     */
    private static void switchToGifMode(PopupBase dialog) {
        ModeController.switchToGif(dialog.getContext(), true);
    }
}
