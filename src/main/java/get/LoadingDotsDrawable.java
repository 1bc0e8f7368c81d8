/*
 * Draws a resource icon centered in its bounds, optionally over a pulsing translucent fill and
 * with one dot below it that steps left, center, right. draw() runs background, icon, then dots,
 * because the dot code reads the bounds that drawCenteredDrawable gives the icon, and it keeps
 * invalidating while either effect is on. The icon is loaded lazily, mutated, and receives the
 * filters and tints set on this drawable.
 */
package get;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * {@link Drawable} object which displays loading dots below the centered source icon.
 */
public final
class LoadingDotsDrawable
		extends ResourceDrawable {

	private final Context context;
	private final int drawableRes;
	private final boolean dotsEnabled, backgroundEnabled;
	/**
	 * Fixed in the constructor from screen density: 4 dp for the dot radius and 96 dp as the cap
	 * on icon width.
	 */
	private final float dotRadius, maxSize;

	private Drawable drawable;
	private Paint paint;
	/**
	 * Dot and backdrop animation state: dotIndex cycles 0, 1, 2; lastDotTime gates each step; dotX
	 * and dotY hold the last position between steps; rotation drives the backdrop alpha.
	 */
	private int dotIndex;
	private long lastDotTime;
	private float dotY, dotX, rotation;

	/* --------------------------------------------- */

	/**
	 * Main constructor.
	 *
	 * @param context     Parent context.
	 * @param drawableRes Resource drawable to use as basis.
	 */
	public LoadingDotsDrawable(final Context context, final int drawableRes) {
		this(context, drawableRes, false, false);
	}

	/**
	 * Alternative constructor.
	 *
	 * @param context           Parent context.
	 * @param drawableRes       Resource drawable to use as basis.
	 * @param backgroundEnabled {@code true} if a background effect should be shown.
	 * @param dotsEnabled       {@code true} if loading dots should be shown.
	 */
	public LoadingDotsDrawable(final Context context, final int drawableRes, final boolean backgroundEnabled, final boolean dotsEnabled) {
		super(context.getResources());

		this.context = context;
		this.drawableRes = drawableRes;
		this.backgroundEnabled = backgroundEnabled;
		this.dotsEnabled = dotsEnabled;

		final float density = resources.getDisplayMetrics().density;
		this.dotRadius = (4f * density);
		this.maxSize = (96f * density);
	}

	/* --------------------------------------------- */

	private
	@NonNull
	Paint getPaint() {
		// Created once and shared by the backdrop and dot painters, each setting its own color
		// before drawing.
		if (paint == null) {
			paint = new Paint();
			paint.setStrokeWidth(0f);
			paint.setStyle(Paint.Style.FILL);
		}
		return paint;
	}

	/* --------------------------------------------- */

	private void drawCenteredDrawable(final Canvas canvas, final int width, final int height) {
		final int state = canvas.save();
		try {
			final Drawable drawable = (getDrawable());

			// Icon width is a third of the bounds width, capped at maxSize, and height keeps the
			// intrinsic aspect: 600 wide at density 2 gives 200, capped to 192, and a 24x48 icon
			// becomes 384 high.
			float dWidth = (width / 3f);
			dWidth = Math.min(dWidth, maxSize);
			final float dHeight = ((dWidth * drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth());

			canvas.translate(((width / 2f) - (dWidth / 2f)),    // center
					((height / 2f) - (dHeight / 2f)));
			drawable.setBounds(0, 0, (int) dWidth, (int) dHeight);
			drawable.draw(canvas);

		} catch (final Exception ignored) {
		} finally {
			canvas.restoreToCount(state);
		}
	}

	/* --------------------------------------------- */

	private
	@NonNull
	Drawable getDrawable() {
		if (drawable == null) {
			final Drawable drawable = (androidx.core.content.ContextCompat.getDrawable(context, drawableRes));
			if (drawable != null) {
				this.drawable = drawable;
				// mutate() gives this copy its own state, so forwarded tints and filters do not
				// alter other drawables from the same resource.
				this.drawable.mutate();
				return drawable;
			} else
				throw (new Resources.NotFoundException("Missing drawable: " + drawableRes));
		}
		return (drawable);
	}

	/* --------------------------------------------- */

	private void drawDots(final Canvas canvas, final int width, final int height) {
		if (!dotsEnabled)
			return;

		try {
			final Drawable drawable = (getDrawable());
			final Rect rect = drawable.copyBounds();
			// Scales the dp radius by how far the icon was stretched from its intrinsic height,
			// using the bounds set by drawCenteredDrawable.
			final float dotRadius = (this.dotRadius * rect.height()) / drawable.getIntrinsicHeight();
			final long time = (System.currentTimeMillis());

			// Position changes at most once per 500 ms; meanwhile the previous dotX and dotY are
			// redrawn. Index 0 shifts left by four radii, 1 stays centered, 2 shifts right, then
			// it wraps to 0.
			if ((time - lastDotTime) > 500L) {
				dotY = ((height / 2f) + rect.width());
				dotX = (width / 2f);

				switch (dotIndex) {
					case 0: {
						dotX -= (4f * dotRadius);
						break;
					}
					case 2: {
						dotX += (4f * dotRadius);
						break;
					}
				}

				++dotIndex;
				if (dotIndex > 2)
					dotIndex = 0;
				lastDotTime = (System.currentTimeMillis());
			}

			final Paint paint = getPaint();
			paint.setColor(Color.WHITE);
			canvas.drawCircle(dotX, dotY, dotRadius, paint);

		} catch (final Exception ignored) {
		}
	}

	/* --------------------------------------------- */

	private void drawBackground(final Canvas canvas, final int width, final int height) {
		if (!backgroundEnabled)
			return;

		try {
			rotation += .75f;
			// Alpha pulses with every frame
			final int color = (((int) Math.abs(Math.IEEEremainder(rotation, 72.)) << 24) | 0x01);
			final Paint paint = getPaint();
			paint.setColor(color);
			canvas.drawRect(0f, 0f, width, height, paint);

		} catch (final Exception ignored) {
		}
	}

	/* --------------------------------------------- */

	@Override
	public void draw(final Canvas canvas) {
		final Rect rect = getBounds();
		final int width = (rect.width());
		final int height = (rect.height());

		drawBackground(canvas, width, height);
		drawCenteredDrawable(canvas, width, height);
		drawDots(canvas, width, height);

		// Requests another frame only while something animates; a plain icon is drawn once.
		if (backgroundEnabled || dotsEnabled)
			invalidateSelf();
	}

	/* --------------------------------------------- */

	public
	@Override
	void setColorFilter(final ColorFilter colorFilter) {
		super.setColorFilter(colorFilter);
		this.getDrawable().setColorFilter(colorFilter);
	}

	/* --------------------------------------------- */

	public
	@Override
	void setTint(final int tintColor) {
		super.setTint(tintColor);
		androidx.core.graphics.drawable.DrawableCompat.setTint(this.getDrawable(), tintColor);
	}

	/* --------------------------------------------- */

	public
	@Override
	void setTintList(final ColorStateList tint) {
		super.setTintList(tint);
		androidx.core.graphics.drawable.DrawableCompat.setTintList(this.getDrawable(), tint);
	}
}
