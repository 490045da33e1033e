/*
 * Wraps Glide's RequestOptions so every chained builder call returns AppRequestOptions instead of
 * the base type, letting callers configure in one fluent chain without casting. Each override
 * delegates straight to the superclass, which records the setting in inherited fields and returns
 * the result; the override only narrows its type. No state of its own is added. Call order matters
 * as in Glide: changes made after lock() are refused unless autoClone() was called, in which case
 * each change lands on a fresh copy.
 */
package app.di.definitions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every cast below succeeds because the superclass returns either this instance or a clone of it,
 * and cloning keeps the runtime class AppRequestOptions.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
  @NonNull
  @Override
  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    // Glide rejects multipliers outside 0 to 1 with IllegalArgumentException; 0.5 loads the image
    // at half the target's size.
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @Override
  public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @NonNull
  @Override
  public AppRequestOptions error(@DrawableRes int resourceId) {
    // Setting an error resource id clears any error Drawable set earlier, and the Drawable
    // overload clears the id, so the last of the two calls wins.
    return (AppRequestOptions) super.error(resourceId);
  }

  @NonNull
  @Override
  public AppRequestOptions centerCrop() {
    return (AppRequestOptions) super.centerCrop();
  }

  @NonNull
  @Override
  public AppRequestOptions optionalCenterCrop() {
    // Unlike centerCrop(), the optional form skips resource types with no matching transformation
    // instead of making the transformation required for the load.
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  @NonNull
  @Override
  public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (AppRequestOptions) super.downsample(strategy);
  }

  @NonNull
  @Override
  public AppRequestOptions override(int size) {
    // Same as override(size, size); 200 asks for a 200 by 200 pixel target.
    return (AppRequestOptions) super.override(size);
  }

  @NonNull
  @Override
  public AppRequestOptions fallback(@Nullable Drawable drawable) {
    return (AppRequestOptions) super.fallback(drawable);
  }

  @NonNull
  @Override
  public AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (AppRequestOptions) super.encodeFormat(format);
  }

  @NonNull
  @Override
  public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @NonNull
  @Override
  public AppRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return (AppRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @NonNull
  @Override
  public AppRequestOptions fallback(@DrawableRes int resourceId) {
    // Fallback is shown when the model is null, separate from the error image shown when a load
    // fails.
    return (AppRequestOptions) super.fallback(resourceId);
  }

  @NonNull
  @Override
  public AppRequestOptions optionalCircleCrop() {
    return (AppRequestOptions) super.optionalCircleCrop();
  }

  @NonNull
  @Override
  public AppRequestOptions lock() {
    // After locking, any further setter throws IllegalStateException unless auto-cloning is
    // enabled.
    return (AppRequestOptions) super.lock();
  }

  @NonNull
  @Override
  public AppRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (AppRequestOptions) super.decode(resourceClass);
  }

  @SafeVarargs
  @NonNull
  @Override
  public final AppRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    return (AppRequestOptions) super.transform(transformations);
  }

  @NonNull
  @Override
  public AppRequestOptions placeholder(@Nullable Drawable drawable) {
    return (AppRequestOptions) super.placeholder(drawable);
  }

  @NonNull
  @Override
  public AppRequestOptions format(@NonNull DecodeFormat format) {
    return (AppRequestOptions) super.format(format);
  }

  @NonNull
  @Override
  public AppRequestOptions useAnimationPool(boolean flag) {
    return (AppRequestOptions) super.useAnimationPool(flag);
  }

  @NonNull
  @Override
  public AppRequestOptions disallowHardwareConfig() {
    return (AppRequestOptions) super.disallowHardwareConfig();
  }

  @NonNull
  @Override
  public AppRequestOptions signature(@NonNull Key signature) {
    return (AppRequestOptions) super.signature(signature);
  }

  @NonNull
  @Override
  public AppRequestOptions placeholder(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.placeholder(resourceId);
  }

  @NonNull
  @Override
  public AppRequestOptions error(@Nullable Drawable drawable) {
    return (AppRequestOptions) super.error(drawable);
  }

  @NonNull
  @Override
  public AppRequestOptions priority(@NonNull Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @NonNull
  @Override
  public <Y> AppRequestOptions optionalTransform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  @NonNull
  @Override
  public AppRequestOptions optionalFitCenter() {
    return (AppRequestOptions) super.optionalFitCenter();
  }

  @NonNull
  @Override
  public <Y> AppRequestOptions transform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (AppRequestOptions) super.transform(resourceClass, transformation);
  }

  @NonNull
  @Override
  public AppRequestOptions circleCrop() {
    return (AppRequestOptions) super.circleCrop();
  }

  @NonNull
  @Override
  public AppRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.optionalTransform(transformation);
  }

  @NonNull
  @Override
  public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    // The value is stored under the option's key, so a second set() with the same option replaces
    // the first value.
    return (AppRequestOptions) super.set(option, value);
  }

  @NonNull
  @Override
  public AppRequestOptions dontTransform() {
    return (AppRequestOptions) super.dontTransform();
  }

  @NonNull
  @Override
  public AppRequestOptions dontAnimate() {
    return (AppRequestOptions) super.dontAnimate();
  }

  @NonNull
  @Override
  public AppRequestOptions autoClone() {
    // Enables auto-cloning and locks this object, so later setters change a copy and this instance
    // stays as a fixed shared base.
    return (AppRequestOptions) super.autoClone();
  }

  @NonNull
  @Override
  public AppRequestOptions theme(@Nullable Resources.Theme theme) {
    return (AppRequestOptions) super.theme(theme);
  }

  @NonNull
  @Override
  public AppRequestOptions clone() {
    // The copy carries all current settings and is unlocked, so it can be changed even when this
    // instance is locked.
    return (AppRequestOptions) super.clone();
  }

  @NonNull
  @Override
  public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  @NonNull
  @Override
  public AppRequestOptions timeout(int timeout) {
    // Timeout is in milliseconds and applies to loaders that honour it, such as HTTP fetches.
    return (AppRequestOptions) super.timeout(timeout);
  }

  @SafeVarargs
  @NonNull
  @Override
  @Deprecated
  public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    return (AppRequestOptions) super.transforms(transformations);
  }

  @NonNull
  @Override
  public AppRequestOptions centerInside() {
    return (AppRequestOptions) super.centerInside();
  }

  @NonNull
  @Override
  public AppRequestOptions frame(long frameTimeMicros) {
    // Picks the video frame at this time in microseconds; 1_000_000 takes the frame at one second.
    return (AppRequestOptions) super.frame(frameTimeMicros);
  }

  @NonNull
  @Override
  public AppRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
    // Copies only the fields the other options explicitly set, overwriting matching values here;
    // fields it never set leave these settings untouched.
    return (AppRequestOptions) super.apply(options);
  }

  @NonNull
  @Override
  public AppRequestOptions override(int width, int height) {
    // Sizes are in pixels; both must be positive or Glide's Target.SIZE_ORIGINAL, which keeps the
    // source dimension.
    return (AppRequestOptions) super.override(width, height);
  }

  @NonNull
  @Override
  public AppRequestOptions fitCenter() {
    return (AppRequestOptions) super.fitCenter();
  }

  @NonNull
  @Override
  public AppRequestOptions encodeQuality(@IntRange(
      from = 0L,
      to = 100L
  ) int quality) {
    // Quality from 0 to 100 is used when bitmaps are written with a lossy format such as JPEG; 90
    // keeps more detail than 50 at a larger size.
    return (AppRequestOptions) super.encodeQuality(quality);
  }

  @NonNull
  @Override
  public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    // Controls whether source data, transformed results, both or neither are written to and read
    // from the disk cache.
    return (AppRequestOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @Override
  public AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }
}
