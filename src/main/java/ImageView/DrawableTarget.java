package ImageView;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Drawable delivery target that shows the drawable in its ImageView.
 */
public class DrawableTarget extends com.bumptech.glide.request.target.ImageViewTarget<Drawable>
{
	/**
	 * Passes the drawable straight to the wrapped view, with no scaling or wrapping.
	 */
	public DrawableTarget(final ImageView view)
	{
		super(view);
	}

	@Override
	protected void setResource(final Drawable drawable)
	{
		super.view.setImageDrawable(drawable);
	}
}
