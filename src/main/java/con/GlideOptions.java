package con;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import bitmap.SampleStrategy;

import core.Priority;

import engine.CacheStrategy;

import load.CacheKey;
import load.OptionKey;
import load.Transform;

import request.BaseOptions;
import request.LoadOptions;

// Request options whose option methods return this type.
public final class GlideOptions extends LoadOptions {
  /**
   * Each override only narrows the return type, so chained calls stay GlideOptions. The cast holds
   * while super returns this or another GlideOptions.
   */
  @Override
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public GlideOptions COn(Drawable fallbackDrawable) {
    return (GlideOptions) super.COn(fallbackDrawable);
  }

  @Override
  public GlideOptions android(Drawable fallbackDrawable) {
    return (GlideOptions) super.android(fallbackDrawable);
  }

  @Override
  public GlideOptions Purchase() {
    return (GlideOptions) super.Purchase();
  }

  @Override
  public GlideOptions Cancel(CacheStrategy strategy) {
    return (GlideOptions) super.Cancel(strategy);
  }

  /**
   * GlideRequests.setRequestOptions uses apply to copy options of another type into a new
   * GlideOptions.
   */
  @Override
  public GlideOptions apply(BaseOptions<?> other) {
    return (GlideOptions) super.apply(other);
  }

  @Override
  public GlideOptions Result() {
    return (GlideOptions) super.Result();
  }

  /**
   * clone is narrowed too, so copies keep this type.
   */
  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @Override
  public GlideOptions signature(CacheKey signature) {
    return (GlideOptions) super.signature(signature);
  }

  @Override
  public GlideOptions ISFINAL(boolean useUnlimitedSourceGeneratorsPool) {
    return (GlideOptions) super.ISFINAL(useUnlimitedSourceGeneratorsPool);
  }

  @Override
  public GlideOptions Bundle() {
    return (GlideOptions) super.Bundle();
  }

  @Override
  public GlideOptions PrN(Transform<Bitmap> transformation) {
    return (GlideOptions) super.PrN(transformation);
  }

  @Override
  public GlideOptions array(SampleStrategy strategy) {
    return (GlideOptions) super.array(strategy);
  }

  @Override
  public <Y> GlideOptions set(OptionKey<Y> option, Y value) {
    return (GlideOptions) super.set(option, value);
  }

  @Override
  public GlideOptions writeToParcel(boolean isMemoryCacheable) {
    return (GlideOptions) super.writeToParcel(isMemoryCacheable);
  }

  @Override
  public GlideOptions dordaVia() {
    return (GlideOptions) super.dordaVia();
  }

  @Override
  public GlideOptions readint() {
    return (GlideOptions) super.readint();
  }

  @Override
  public GlideOptions interface__3(float sizeMultiplier) {
    return (GlideOptions) super.interface__3(sizeMultiplier);
  }

  @Override
  public GlideOptions getBitmap(Priority priority) {
    return (GlideOptions) super.getBitmap(priority);
  }

  @Override
  public GlideOptions decode(Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }
}
