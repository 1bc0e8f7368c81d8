package camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import RectF.AppLifecycle;

/**
 * The camera screen. Its lifecycle is handled by RectF.AppLifecycle, which sets the layout
 * R.layout.main and resets the subsystems; once a resume succeeds the subsystems are initialised
 * and the camera preview is started.
 */
public class CameraActivity extends base.AbsBaseActivity
{
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLifecycle.onCreate(this, getIntent());
		// Started from a promo notification: the buy dialog opens with its discount.
		Iterator.PromoNotifier.manageNotification(this);
		// An image sent to the app (VIEW, EDIT, SEND) is opened in edit mode.
		aUX.IntentManager.handleOpenIntent(this, getIntent());
	}

	@Override
	protected void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		aUX.IntentManager.handleOpenIntent(this, intent);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		aUX.IntentManager.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (AppLifecycle.onResume(this))
		{
			AppLifecycle.initializeApp(this);
			// The camera screen's own controls.
			Focus.EdgesController.initialize(this);
			filters.FiltersController.attach(this);
			VELROREX.CameraFlashController.create(this);
			equals.CameraFaceController.setup(this);
			beltaVex.FilterEffectInfo.loadCache(this);
			getScrollY.IntentCaptureController.init();
			LPt8.ExpanderButtons.lock(this, false);
			process.ProHelper.showBuyButton(this, Velrorex.UIController.getMainView(this));
			// A camera that gave no quality has shown its error dialog instead, and no preview starts.
			if (AppLifecycle.isResumed()) preview.PreviewController.startPreview(this);
			// On a later resume the preview opens the camera only now: its focus mode is applied to it.
			velroRex.CameraFocusController.enableFocus(this);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// Back, menu, camera, focus and volume keys act on the camera screen.
		return motionevent.DeviceButtonsController.handleKeyDown(this, keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		RectF.PermissionHelper.onRequestResult(this, requestCode);
	}

	@Override
	protected void onPause()
	{
		// The filters that onResume attached.
		filters.FiltersController.release(this);
		AppLifecycle.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The drawer and the interaction layer are built on this screen's views.
		abstract_navigation.NavigationPanel.dispose();
		app.interact.interaction_layer.InteractionLayerManager.release(this);
		super.onDestroy();
	}
}
