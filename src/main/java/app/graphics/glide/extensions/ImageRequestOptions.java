/*
 * A RequestOptions subclass that overrides the fluent setters it uses and casts each result back
 * to ImageRequestOptions, so a chain such as new ImageRequestOptions().centerCrop().override(w, h)
 * keeps the subclass type and needs no casts at the call site. ImageRequests relies on this type:
 * it wraps any other options into one through apply. The class adds no state of its own, and every
 * setting is held and validated by the Glide superclass.
 */
package app.graphics.glide.extensions;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public ImageRequestOptions clone() {
        // The cast holds because the superclass copy is made by Object.clone, which keeps the
        // runtime class, so a clone of an ImageRequestOptions is one too.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions error(Drawable drawable) {
        return (ImageRequestOptions) super.error(drawable);
    }

    @Override
    public ImageRequestOptions priority(Priority option) {
        return (ImageRequestOptions) super.priority(option);
    }

    @Override
    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    public ImageRequestOptions decode(Class<?> type) {
        return (ImageRequestOptions) super.decode(type);
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean enabled) {
        return (ImageRequestOptions) super.skipMemoryCache(enabled);
    }

    @Override
    public ImageRequestOptions format(DecodeFormat option) {
        return (ImageRequestOptions) super.format(option);
    }

    @Override
    public ImageRequestOptions transform(Transformation<Bitmap> modifier) {
        return (ImageRequestOptions) super.transform(modifier);
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestOptions useUnlimitedSourceGeneratorsPool(boolean enabled) {
        return (ImageRequestOptions) super.useUnlimitedSourceGeneratorsPool(enabled);
    }

    @Override
    public ImageRequestOptions placeholder(Drawable placeholderDrawable) {
        return (ImageRequestOptions) super.placeholder(placeholderDrawable);
    }

    @Override
    public ImageRequestOptions signature(Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    @Override
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    /**
     * ImageRequests passes its result on where a RequestOptions is expected.
     */
    @Override
    public ImageRequestOptions apply(BaseRequestOptions<?> other) {
        // apply copies the settings of other into this object and returns it, so new
        // ImageRequestOptions().apply(options) gives the same settings as options, held in this
        // type.
        return (ImageRequestOptions) super.apply(other);
    }

    @Override
    public ImageRequestOptions lock() {
        super.lock();
        // super.lock() is called only for its effect and this is returned directly, with no cast
        // of the superclass result.
        return this;
    }

    @Override
    public ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    @Override
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @Override
    public <Y> ImageRequestOptions set(Option<Y> option, Y value) {
        // The type parameter ties the value to its option, so a mismatched option and value fail
        // to compile instead of failing at the cast.
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

}
