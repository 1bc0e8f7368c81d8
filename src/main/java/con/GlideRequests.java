/*
 * Glide request manager that hands out GlideRequest builders and keeps its default options as
 * GlideOptions. Each typed request is built by as, and the asBitmap, asDrawable, asGif and load
 * overrides only narrow the return type by cast, which relies on the superclass creating requests
 * through as.
 */
package con;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
  public GlideRequests(
      com.bumptech.glide.Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode requestManagerTreeNode, Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    // Plain RequestOptions are copied into a new GlideOptions through apply, while options already
    // of that type are stored as given.
    super.setRequestOptions(!(requestOptions instanceof GlideOptions)
        ? new GlideOptions().apply(requestOptions) : requestOptions);
  }

  @Override
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
    // Every request shares this manager's Glide instance and context.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @Override
  public GlideRequest<Drawable> load(Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }
}
