package app.graphics.glide.extensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import con.GlideRequest;

public class ImageRequests extends RequestManager {

    public ImageRequests(Glide glide, Lifecycle scope, RequestManagerTreeNode componentsRegistry, Context context) {
        super(glide, scope, componentsRegistry, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every typed request is created here as a GlideRequest, which the cast in
        // drawableRequest relies on.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    public GlideRequest<Drawable> loadUri(Uri uri) {
        RequestBuilder<Drawable> builder = drawableRequest();
        // Only the effect on builder is used; the return value of load is dropped and the builder
        // itself is returned.
        builder.load(uri);
        return (GlideRequest<Drawable>) builder;
    }

    public GlideRequest<GifDrawable> typedRequest() {
        return (GlideRequest<GifDrawable>) asGif();
    }

    public RequestBuilder<Drawable> drawableRequest() {
        return as(Drawable.class);
    }

    // Options of any other kind are wrapped so the manager always holds ImageRequestOptions
    @Override
    protected void setRequestOptions(RequestOptions options) {
        super.setRequestOptions(
            options instanceof ImageRequestOptions
                ? options : new ImageRequestOptions().apply(options));
    }

}
