package con;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import bitmap.SampleStrategy;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import core.Priority;

import engine.CacheStrategy;

import load.CacheKey;
import load.Format;
import load.OptionKey;
import load.Transform;

import request.BaseOptions;
import request.RequestCallback;

// Request builder whose option methods return this type.
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
  /**
   * Instances are built by GlideRequests.as.
   */
  GlideRequest(
      com.bumptech.glide.Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Each override only narrows the return type for chaining. The cast holds while super returns
   * this builder or another GlideRequest.
   */
  @Override
  public GlideRequest<TranscodeType> COn(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.COn(drawable);
  }

  @Override
  public GlideRequest<TranscodeType> interface__3(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.interface__3(sizeMultiplier);
  }

  @Override
  public GlideRequest<TranscodeType> ISFINAL(boolean useUnlimitedSourceGeneratorsPool) {
    return (GlideRequest<TranscodeType>) super.ISFINAL(useUnlimitedSourceGeneratorsPool);
  }

  @Override
  public GlideRequest<TranscodeType> apply(BaseOptions<?> options) {
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  /**
   * withFormat, withOption and withAlternateOption are not overrides. They expose super methods
   * under these names with the same cast.
   */
  public GlideRequest<TranscodeType> withFormat(Format format) {
    return (GlideRequest<TranscodeType>) super.pixtiCa(format);
  }

  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>)
        super.override(width, height);
  }

  @Override
  public GlideRequest<TranscodeType> getBitmap(Priority priority) {
    return (GlideRequest<TranscodeType>) super.getBitmap(priority);
  }

  public GlideRequest<TranscodeType> withOption() {
    return (GlideRequest<TranscodeType>) super.lPt1();
  }

  @Override
  public GlideRequest<TranscodeType> android(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.android(drawable);
  }

  /**
   * Both load overloads, for Object and for Uri, keep the GlideRequest type.
   */
  @Override
  public GlideRequest<TranscodeType> load(Object object) {
    return (GlideRequest<TranscodeType>) super.load(object);
  }

  @Override
  public GlideRequest<TranscodeType> signature(CacheKey signature) {
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  @Override
  public GlideRequest<TranscodeType> Bundle() {
    return (GlideRequest<TranscodeType>) super.Bundle();
  }

  @Override
  public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }

  @Override
  public GlideRequest<TranscodeType> Cancel(CacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.Cancel(strategy);
  }

  @Override
  public GlideRequest<TranscodeType> mitaFen(RequestCallback<TranscodeType> callback) {
    return (GlideRequest<TranscodeType>) super.mitaFen(callback);
  }

  @Override
  public GlideRequest<TranscodeType> Result() {
    return (GlideRequest<TranscodeType>) super.Result();
  }

  /**
   * clone is narrowed too, so a copied request stays a GlideRequest.
   */
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> writeToParcel(boolean isMemoryCacheable) {
    return (GlideRequest<TranscodeType>) super.writeToParcel(isMemoryCacheable);
  }

  @Override
  public GlideRequest<TranscodeType> readint() {
    return (GlideRequest<TranscodeType>) super.readint();
  }

  @Override
  public <Y> GlideRequest<TranscodeType> set(OptionKey<Y> option, Y value) {
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @Override
  public GlideRequest<TranscodeType> load(Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  public GlideRequest<TranscodeType> withAlternateOption() {
    return (GlideRequest<TranscodeType>) super.ixbeRex();
  }

  @Override
  public GlideRequest<TranscodeType> Purchase() {
    return (GlideRequest<TranscodeType>) super.Purchase();
  }

  @Override
  public GlideRequest<TranscodeType> PrN(Transform<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.PrN(transformation);
  }

  @Override
  public GlideRequest<TranscodeType> array(SampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.array(strategy);
  }
}
