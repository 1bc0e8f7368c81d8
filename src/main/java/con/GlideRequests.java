package con;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestManager;

import gif.GifImage;

import putExtra.ManagerLifecycle;
import putExtra.ManagerTreeNode;

import request.LoadOptions;

public class GlideRequests extends RequestManager {
  public GlideRequests(
      com.bumptech.glide.Glide glide, ManagerLifecycle lifecycle,
      ManagerTreeNode requestManagerTreeNode, Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  /**
   * Options of any other type are copied into a new GlideOptions, so the stored options are always
   * GlideOptions.
   */
  @Override
  protected void setRequestOptions(LoadOptions requestOptions) {
    super.setRequestOptions(!(requestOptions instanceof GlideOptions)
        ? new GlideOptions().apply(requestOptions) : requestOptions);
  }

  /**
   * Every typed request is a GlideRequest. The casts in asBitmap and asDrawable rely on super
   * building through as.
   */
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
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

  /**
   * asGifRequest and loadUri are new names over asGif and load(Uri).
   */
  public GlideRequest<GifImage> asGifRequest() {
    return (GlideRequest<GifImage>) super.asGif();
  }

  public GlideRequest<Drawable> loadUri(Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }
}
