package equals;

import Velrorex.StringResource;

import features.FeatureCheck;

import Unlock.MailChooserDialog;
import Unlock.MessageWithActionsDialog;

import android.content.Context;
import android.text.TextUtils;

import TextUtils.CameraErrorCode;

import RectF.AppRuntime;

import Focus.ScreenBrightness;

import java.util.Locale;

public class CameraErrorController {

	/**
	 * Guards dialogShowing so only one error dialog is built at a time; it is reset once
	 * MessageWithActionsDialog.show returns.
	 */
	private static final Object lock = new Object();
	private static volatile boolean dialogShowing;

	// Show alert dialog with error details, offering to send a report or to exit
	public static void showErrorDetails(final Context context, final CameraErrorCode errorCode, final String code5character, final String ex) {
		synchronized (lock) {
			if (dialogShowing) {
				return;
			}
		}
		// Never stacks over another dialog, and stays silent while feature "WU" is off.
		if (com9.PopupBase.hasOpenPopup(context)) {
			return;
		}
		if (!FeatureCheck.checkFeature(context, "WU")) {
			return;
		}
		synchronized (lock) {
			if (dialogShowing) {
				return;
			}
			dialogShowing = true;
		}
		final String verySpecific = context.getString(StringResource.CAMERA_ERROR_RESTART.resId);
		// Code string is the error-code label, the numeric code and the camera facing, joined by
		// dots, e.g. "<label> 7.<facing>".
		final String code4character = context.getString(StringResource.ERROR_CODE.resId) + " " + errorCode.code + "." + CameraFaceController.getCameraFace(context).toString();
		// A non-empty extra code adds one more part, e.g. "<label> 7.<facing>.X"; showError passes
		// "" so it is left off.
		final String code5complete = TextUtils.isEmpty(code5character) ? code4character : code4character + "." + code5character;
		final String generic = context.getString(StringResource.CAMERA_ERROR_FAILURE.resId);
		final String detailedDescription = verySpecific + "\n" + code5complete;
		final Runnable represent = () -> sendReport(context, errorCode, generic, detailedDescription, ex);
		final Runnable gracefulRestart = () -> warnUser(context);
		final String represent5String = context.getString(StringResource.REPORT.resId).toUpperCase(Locale.getDefault());
		final String gracefulRestart5String = context.getString(StringResource.NAVIGATION_EXIT.resId).toUpperCase(Locale.getDefault());
		// The dialog text gets a colored first line and the code below it; the report text gets
		// the same content unmarked.
		final String message = "\n<font color='#ff006e'>" + verySpecific + "</font>\n\n" + code5complete;
		try {
			ScreenBrightness.applyStoredBrightness(context);
			MessageWithActionsDialog.prepare();
			MessageWithActionsDialog.show(context, generic, message, represent5String, gracefulRestart5String, represent, gracefulRestart, false);
		} finally {
			synchronized (lock) {
				dialogShowing = false;
			}
		}
	}

	private static void warnUser(final Context context) {
		system.Terminate.terminate(context, true, "CameraErrorController".concat(".warnUser"));
	}

	// Show the user an alert dialog and make possible for them to send a report
	public static void showError(final Context context, final CameraErrorCode errorCode) {
		showErrorDetails(context, errorCode, "", "");
	}

	// Send report through a share chooser
	private static void sendReport(final Context context, final CameraErrorCode errorCode, final String generic, final String detailedDescription, final String ex) {
		final String subject = AppRuntime.buildLabel(context, false, true, false).concat(" - ").concat("Camera Error");
		final String digits4message = "CODE: " + errorCode.name() + "\n";
		final String abbreviatedMessage = digits4message + generic + "\n";
		final String completeMessage = abbreviatedMessage + detailedDescription + "\n\n";
		// The exception text is appended as given, so showError reports an empty section.
		final String cWanksCode = "EXCEPTION:\n" + ex + "\n\n";
		final String message = completeMessage + cWanksCode;
		MailChooserDialog.openChooser(context, subject, message, true);
	}
}
