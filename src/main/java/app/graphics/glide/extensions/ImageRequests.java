package app.graphics.glide.extensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.LPT4_2;

import setAction.Com7_2;
import setAction.lPt6_2;

public class ImageRequests extends LPT4_2 {

    public ImageRequests(com.bumptech.glide.ProductId_2 glide, Com7_2 scope, lPt6_2 componentsRegistry, Context context) {
        super(glide, scope, componentsRegistry, context);
    }

    @Override
    public ImageRequest<Bitmap> lPt6() {
        return (ImageRequest<Bitmap>) super.lPt6();
    }

    @Override
    public <ResourceType> ImageRequest<ResourceType> LPt8(Class<ResourceType> resourceClass) {
        // Every typed request is created here as an ImageRequest, which the cast in
        // drawableRequest relies on.
        return new ImageRequest<>(dordaVia, this, resourceClass, ProductId);
    }

    public ImageRequest<Drawable> loadUri(Uri uri) {
        com.bumptech.glide.Com7_2<Drawable> builder = drawableRequest();
        // Only the effect on builder is used; the return value of State is dropped and the builder
        // itself is returned.
        builder.State(uri);
        return (ImageRequest<Drawable>) builder;
    }

    public ImageRequest<cOM3.ProductId_2> typedRequest() {
        return (ImageRequest<cOM3.ProductId_2>) ADD();
    }

    public com.bumptech.glide.Com7_2<Drawable> drawableRequest() {
        return (ImageRequest<Drawable>) LPt8(Drawable.class);
    }

    // Options of any other kind are wrapped so the manager always holds ImageRequestOptions
    @Override
    protected void glDeleteShader(abstract_.Shutter_2 options) {
        super.glDeleteShader(
            options instanceof ImageRequestOptions
                ? options : new ImageRequestOptions().writenoexception(options));
    }

}
