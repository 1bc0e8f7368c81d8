package get;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * {@link Drawable} shown for media that failed to load: the source icon, centered. A page showing
 * it counts as failed.
 */
public final class ErrorDrawable extends ResourceDrawable {

	private final Drawable icon;

	public ErrorDrawable(final Context context, final int drawableRes) {
		super(context.getResources());
		this.icon = androidx.core.content.ContextCompat.getDrawable(context, drawableRes);
	}

	@Override
	public void draw(final Canvas canvas) {
		if (icon == null) {
			return;
		}
		// The icon keeps its intrinsic size and sits in the middle of the bounds.
		final Rect bounds = getBounds();
		final int left = bounds.centerX() - (icon.getIntrinsicWidth() / 2);
		final int top = bounds.centerY() - (icon.getIntrinsicHeight() / 2);
		icon.setBounds(left, top, left + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
		icon.draw(canvas);
	}
}
