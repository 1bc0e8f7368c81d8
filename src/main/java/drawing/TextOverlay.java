package drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * Draws a caption, one centred line per text line, over a gallery page bitmap. A null caption
 * leaves the bitmap unchanged.
 */
public final class TextOverlay extends BitmapTransformation {

    private static final String ID = "drawing.TextOverlay";

    private final String text;
    private final float density;

    public TextOverlay(Context context, String text) {
        this.text = text;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (text == null) {
            return toTransform;
        }

        Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24 * density);
        paint.setShadowLayer(2 * density, 0, 0, Color.BLACK);

        String[] lines = text.split("\n");
        float lineHeight = paint.getFontSpacing();
        float y = (result.getHeight() - lineHeight * lines.length) / 2 - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, result.getWidth() / 2f, y, paint);
            y += lineHeight;
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + text).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextOverlay && Objects.equals(text, ((TextOverlay) o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ID, text);
    }
}
