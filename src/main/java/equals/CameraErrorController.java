/*
 * Shows a camera error dialog whose text joins a restart hint, the error code, the current camera
 * face and an optional extra code, with two buttons: one opens a mail chooser with a report, the
 * other calls Terminate.terminate. showError passes empty extras to showErrorDetails. A static
 * flag, read and written under a shared lock, makes overlapping calls return at once while a
 * dialog is being shown. The report button reuses the dialog's strings and adds the exception
 * text.
 */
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
	public static void showErrorDetails(final Context context, final CameraErrorCode errorCode, final String extraCode, final String ex) {
		// A quick check before the popup and feature checks, so a second call returns without
		// doing that work.
		synchronized (lock) {
			if (dialogShowing) {
				return;
			}
		}
		if (com9.PopupBase.hasOpenPopup(context)) {
			return;
		}
		if (!FeatureCheck.checkFeature(context, "WU")) {
			return;
		}
		// Checked again and set inside one lock, because another thread may have set the flag
		// between the first check and here.
		synchronized (lock) {
			if (dialogShowing) {
				return;
			}
			dialogShowing = true;
		}
		final String restartText = context.getString(StringResource.CAMERA_ERROR_RESTART.resId);
		// The code text is the localized label, a space, the numeric code, a dot and the camera
		// face, so the face is always part of it.
		final String errorCodeText = context.getString(StringResource.ERROR_CODE.resId) + " " + errorCode.code + "." + CameraFaceController.getCameraFace(context).toString();
		// TextUtils.isEmpty treats null as empty, so a null or empty extraCode leaves the text as
		// it is; otherwise it is appended after another dot.
		final String fullCodeText = TextUtils.isEmpty(extraCode) ? errorCodeText : errorCodeText + "." + extraCode;
		final String generic = context.getString(StringResource.CAMERA_ERROR_FAILURE.resId);
		final String detailedDescription = restartText + "\n" + fullCodeText;
		// The lambdas capture the built strings, so the report matches the text the dialog shows.
		final Runnable reportAction = () -> sendReport(context, errorCode, generic, detailedDescription, ex);
		final Runnable exitAction = () -> warnUser(context);
		final String reportLabel = context.getString(StringResource.REPORT.resId).toUpperCase(Locale.getDefault());
		final String exitLabel = context.getString(StringResource.NAVIGATION_EXIT.resId).toUpperCase(Locale.getDefault());
		// Only the restart hint gets the colored font tag; the code line follows after a blank
		// line.
		final String message = "\n<font color='#ff006e'>" + restartText + "</font>\n\n" + fullCodeText;
		try {
			ScreenBrightness.applyStoredBrightness(context);
			MessageWithActionsDialog.prepare();
			MessageWithActionsDialog.show(context, generic, message, reportLabel, exitLabel, reportAction, exitAction, false);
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
		// Subject is the app label from AppRuntime followed by " - Camera Error".
		final String subject = AppRuntime.buildLabel(context, false, true, false).concat(" - ").concat("Camera Error");
		final String codeLine = "CODE: " + errorCode.name() + "\n";
		// The body lists the enum name, the generic failure text, the restart hint and code text,
		// and then the exception string under its own heading.
		final String abbreviatedMessage = codeLine + generic + "\n";
		final String completeMessage = abbreviatedMessage + detailedDescription + "\n\n";
		final String exceptionSection = "EXCEPTION:\n" + ex + "\n\n";
		final String message = completeMessage + exceptionSection;
		MailChooserDialog.openChooser(context, subject, message, true);
	}
}
