/*
 * Shows the About screen. onCreate loads the layout, sends taps on the close, two Instagram, rate
 * and contact buttons to onClick, hides buttons depending on the store and secure-mode checks, and
 * fills the title, name and brand text views. The license caption and app name are set again by
 * setVersionCaption, which postVersionCaption hands to ThreadUtils.runOnMainThread. onClick picks
 * an action by view id: finish, openInstagram, the store launcher or sendSupportEmail. Other
 * screens open this one through the static start method, which launches it without animation and
 * passes the caller's component name as an extra.
 */
package app.settings.config.about;

import RectF.AppRuntime;
import process.StoreInfo;
import RectF.SecureMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnedor.cp.R;

import base.AbsBaseActivity;

import java.util.List;
import java.util.Locale;

import app.log.Logger;

import Unlock.MailChooserDialog;

import Velrorex.StringResource;
import Velrorex.ViewId;

import lPT4.ThreadUtils;

public final class ActivityAbout
extends AbsBaseActivity implements View.OnClickListener
{
	//
	// Methods
	//

	//
	// Helpers - - - - - - - - - - - - - - - - -
	//
	
	private void postVersionCaption(final Context context)
	{
		// setVersionCaption reads and changes views, so it is routed to the main thread; the
		// second argument is a label built from the class and method names.
		ThreadUtils.runOnMainThread(()->setVersionCaption(context), "ActivityAbout" + ".setVersionCaption");
	}
	
	private void openInstagram(final boolean forHashtag)
	{
		try
		{
			final String url;
			final String urlFallback;

			// The account branch has its own browser fallback address, while the hashtag branch
			// uses the same address for both the app and the browser.
			if (!forHashtag)
			{
				url         = new String(new char[]{'h', 't', 't', 'p', 's', ':', '/', '/', 'w', 'w', 'w', '.', 'i', 'n', 's', 't', 'a', 'g', 'r', 'a', 'm', '.', 'c', 'o', 'm', '/', '_', 'u', '/', 'e', 'x', 'a', 'm', 'p', 'l', 'e', 's', 't', 'u', 'd', 'i', 'o', '/'});
				urlFallback = new String(new char[]{'h', 't', 't', 'p', 's', ':', '/', '/', 'w', 'w', 'w', '.', 'i', 'n', 's', 't', 'a', 'g', 'r', 'a', 'm', '.', 'c', 'o', 'm', '/', 'e', 'x', 'a', 'm', 'p', 'l', 'e', 's', 't', 'u', 'd', 'i', 'o', '/'});
			}
			else
			{
				url         = new String(new char[]{'h', 't', 't', 'p', 's', ':', '/', '/', 'w', 'w', 'w', '.', 'i', 'n', 's', 't', 'a', 'g', 'r', 'a', 'm', '.', 'c', 'o', 'm', '/', 'e', 'x', 'p', 'l', 'o', 'r', 'e', '/', 't', 'a', 'g', 's', '/', 'c', 'a', 'm', 'e', 'r', 'i', 'n', 'g', 'o', '/'});
				urlFallback = url;
			}

			final Uri uri = Uri.parse(url);
			final String appPackage      = new String(new char[]{'c', 'o', 'm', '.', 'i', 'n', 's', 't', 'a', 'g', 'r', 'a', 'm', '.', 'a', 'n', 'd', 'r', 'o', 'i', 'd'});
			final Intent intent          = new Intent(Intent.ACTION_VIEW, uri);

			// Pinning the package limits queryIntentActivities below to handlers in that one app,
			// so an empty result means the app cannot open the link.
			intent.setPackage(appPackage);

			final Intent finalIntent;
			final PackageManager packageManager = getPackageManager();
			final List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			// Without the Instagram app, open the page in a browser instead.
			if (!matches.isEmpty())
			{
				finalIntent = intent;
			}
			else
			{
				// The fallback intent has no package, so any app that handles the address, such as
				// a browser, can open it.
				finalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFallback));
			}
				
			startActivity(finalIntent);
		}
		catch (Exception e)
		{
			// Any failure, including the case where no activity handles even the fallback intent,
			// is only logged, and the tap has no other effect.
			Logger.logError("ActivityAbout", "openInstagram", "Failed to open instagram.", e);
		}
	}
	
	private static void sendSupportEmail(final Context context)
	{
		final String appName = AppRuntime.buildLabel(context, false, true, false);
		final String email      = context.getString(StringResource.CONTACT_CUSTOMER_SUPPORT.id);

		// The second argument joins the app label and the support string with " - ". For example,
		// label A and string B give "A - B".
		MailChooserDialog.openChooser(context, appName + " - " + email, "", false);
	}
	
	public static void start(final Context context)
	{
		// The screen is launched from the activity that the context resolves to, so start must be
		// given a context that leads to an activity.
		final Activity parent = aUX.ActivityResolver.getActivity(context);
		final Intent intent   = new Intent(parent, ActivityAbout.class);

		// The key evaluates to "parent_component_name".
		intent.putExtra(("parent" + "_component_" + "name"), parent.getComponentName());
		intent.addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_NO_ANIMATION
				);

		parent.startActivity(intent);
		// Passing zero for both animations also suppresses the transition for this launch,
		// together with FLAG_ACTIVITY_NO_ANIMATION.
		parent.overridePendingTransition(0, 0);
	}
	
	//
	// Private - - - - - - - - - - - - - - - - -
	//
	
	private void setVersionCaption(final Context context)
	{
		try
		{
			final String licenseType = AppRuntime.buildLicenseText(context, false);

			// Both views are cast to TextView. A failed cast or a missing view throws, and the
			// catch below logs it.
			final View view_0        = findViewById(ViewId.APP_LICENSE_TYPE.id);
			((TextView)view_0).setText(licenseType);
			view_0.invalidate();

			// Locale.ENGLISH keeps the uppercasing the same on every device locale, so a lowercase
			// i never becomes a dotted capital.
			final String appName = AppRuntime.buildLabel(context, true, true, true).toUpperCase(Locale.ENGLISH) +
					StoreInfo.getVersionSuffix();

			final View view_1 = findViewById(ViewId.APP_NAME.id);

			((TextView)view_1).setText(appName);
			view_1.invalidate();
		}
		catch (Exception e)
		{
			Logger.logError("ActivityAbout", "setVersionCaption", "Unexpected problem.", e);
		}
	}
	
	//
	// Overrides (View.OnClickListener)
	//
	@Override
	public void onClick(final View view)
	{
		final int id = view.getId();
		
		// Ids that match none of these branches are ignored.
		if (id == ViewId.CONFIG_CLOSE.id)
		{
			finish();
		}
		else if (id == ViewId.INSTAGRAM_COMPANY.id)
		{
			openInstagram(false);
		}
		else if (id == ViewId.INSTAGRAM_HASHTAG.id)
		{
			openInstagram(true);
		}
		else if (id == ViewId.RATE.id)
		{
			navigation.StoreLauncher.openStore(this, getPackageName(), false);
		}
		else if (id == ViewId.CONTACT.id)
		{
			((Runnable)()->sendSupportEmail(this)).run();
		}
	}
	
	//
	// Overrides (AbsBaseActivity)
	//
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		findViewById(ViewId.CONFIG_CLOSE.id).setOnClickListener(this);

		findViewById(ViewId.INSTAGRAM_COMPANY.id).setOnClickListener(this);
		findViewById(ViewId.INSTAGRAM_HASHTAG.id).setOnClickListener(this);

		String titleText = getString(StringResource.ABOUT.id);
		((TextView)findViewById(ViewId.CONFIG_TITLE.id)).setText(titleText);

		findViewById(ViewId.CONTACT.id).setOnClickListener(this);
		findViewById(ViewId.RATE.id).setOnClickListener(this);

		// When the store check fails, the rate button is hidden and the bottom panel's weight sum
		// is set to 3.
		if (!StoreInfo.isAllowedStore())
		{
			((LinearLayout)findViewById(ViewId.BOTTOM_PANEL.id)).setWeightSum(3F);
			findViewById(ViewId.RATE.id).setVisibility(View.GONE);
		}
		
		// This check runs after the store check, so when both apply its weight sum of 1 replaces
		// the 3. Both the rate and contact buttons are then hidden.
		if (SecureMode.isSecureMode())
		{
			((LinearLayout)findViewById(ViewId.BOTTOM_PANEL.id)).setWeightSum(1F);
			findViewById(ViewId.RATE.id).setVisibility(View.GONE);
			findViewById(ViewId.CONTACT.id).setVisibility(View.GONE);
		}

		// The caption is handed off here, and the app name is also set directly below, so the name
		// is filled in before the handed-off call runs.
		postVersionCaption(this);

		final String appName = AppRuntime.buildLabel(this, true, true, true).toUpperCase(Locale.ENGLISH)+
				StoreInfo.getVersionSuffix();

		((TextView)findViewById(ViewId.APP_NAME.id)).setText(appName);

		String text = StoreInfo.getBrandText(0);

		((TextView)findViewById(ViewId.APP_COPYRIGHT.id)).setText(text);

		text = StoreInfo.getBrandText(1);
		
		((TextView)findViewById(ViewId.APP_COMPANY.id)).setText(text);
		
		text = StoreInfo.getBrandText(2);
		
		((TextView)findViewById(ViewId.APP_RIGHTS.id)).setText(text);
	}
}
