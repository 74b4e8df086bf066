/*
 * Provides a typed subclass of Glide's RequestOptions so that chained option calls keep returning
 * GlideOptions instead of the base type. The static factory methods mostly start a new options
 * object with one setting applied. Six of them (center crop, center inside, circle crop, fit
 * center, no animation, no transformation) instead build one shared instance on first use and
 * return it on later calls. Each instance method delegates to RequestOptions and casts the result
 * back. The cast holds because those methods return the same object or a clone of it, and
 * Object.clone keeps the runtime class.
 */
package com.valsarex.limeAR;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions {
  /**
   * Caches for the shared factory results. Each is null until its factory runs once, then reused
   * for every later call.
   */
  private static GlideOptions centerCropOptions;

  private static GlideOptions centerInsideOptions;

  private static GlideOptions circleCropOptions;

  private static GlideOptions fitCenterOptions;

  private static GlideOptions noAnimationOptions;

  private static GlideOptions noTransformationOptions;

  /**
   * Starts from a fresh object, so a transformation set here never reaches other requests.
   */
  public static GlideOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
    return new GlideOptions().transform(transformation);
  }

  public static GlideOptions centerCropTransform() {
    if (centerCropOptions == null) {
      // autoClone locks the options and makes any later change on this shared instance go to a
      // copy. Without it, one caller's change would alter what every later caller of
      // centerCropTransform receives.
      centerCropOptions = new GlideOptions().centerCrop().autoClone();
    }
    return centerCropOptions;
  }

  public static GlideOptions centerInsideTransform() {
    if (centerInsideOptions == null) {
      centerInsideOptions = new GlideOptions().centerInside().autoClone();
    }
    return centerInsideOptions;
  }

  public static GlideOptions circleCropTransform() {
    if (circleCropOptions == null) {
      circleCropOptions = new GlideOptions().circleCrop().autoClone();
    }
    return circleCropOptions;
  }

  public static GlideOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
    return new GlideOptions().decode(resourceClass);
  }

  public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
    return new GlideOptions().diskCacheStrategy(strategy);
  }

  public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new GlideOptions().downsample(strategy);
  }

  public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
    return new GlideOptions().encodeFormat(format);
  }

  /**
   * The annotation marks 0 to 100 as the accepted range; for example, 90 asks for light
   * compression in the chosen encode format.
   */
  public static GlideOptions encodeQualityOf(@IntRange(
      from = 0,
      to = 100
  ) int quality) {
    return new GlideOptions().encodeQuality(quality);
  }

  public static GlideOptions errorOf(@DrawableRes int resourceId) {
    return new GlideOptions().error(resourceId);
  }

  public static GlideOptions errorOf(@Nullable Drawable drawable) {
    return new GlideOptions().error(drawable);
  }

  public static GlideOptions fitCenterTransform() {
    if (fitCenterOptions == null) {
      fitCenterOptions = new GlideOptions().fitCenter().autoClone();
    }
    return fitCenterOptions;
  }

  public static GlideOptions formatOf(@NonNull DecodeFormat format) {
    return new GlideOptions().format(format);
  }

  /**
   * The annotation requires a frame time of zero or more.
   */
  public static GlideOptions frameOf(@IntRange(from = 0) long frameTime) {
    return new GlideOptions().frame(frameTime);
  }

  public static GlideOptions noAnimation() {
    if (noAnimationOptions == null) {
      noAnimationOptions = new GlideOptions().dontAnimate().autoClone();
    }
    return noAnimationOptions;
  }

  public static GlideOptions noTransformation() {
    if (noTransformationOptions == null) {
      noTransformationOptions = new GlideOptions().dontTransform().autoClone();
    }
    return noTransformationOptions;
  }

  @NonNull
  @CheckResult
  public static <T> GlideOptions option(@NonNull Option<T> option, @NonNull T value) {
    return new GlideOptions().set(option, value);
  }

  /**
   * One size is used for both width and height, so overrideOf(200) asks for a 200 by 200 target.
   */
  public static GlideOptions overrideOf(int size) {
    return new GlideOptions().override(size);
  }

  public static GlideOptions overrideOf(int width, int height) {
    return new GlideOptions().override(width, height);
  }

  public static GlideOptions placeholderOf(@DrawableRes int resourceId) {
    return new GlideOptions().placeholder(resourceId);
  }

  public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
    return new GlideOptions().placeholder(drawable);
  }

  public static GlideOptions priorityOf(@NonNull Priority priority) {
    return new GlideOptions().priority(priority);
  }

  @NonNull
  @CheckResult
  public static GlideOptions signatureOf(@NonNull Key key) {
    return new GlideOptions().signature(key);
  }

  /**
   * The multiplier, from 0 to 1, scales the target size. For example, 0.5 on a 400 pixel view
   * loads about 200 pixels.
   */
  public static GlideOptions sizeMultiplierOf(@FloatRange(
      from = 0,
      to = 1
  ) float multiplier) {
    return new GlideOptions().sizeMultiplier(multiplier);
  }

  public static GlideOptions skipMemoryCacheOf(boolean skip) {
    return new GlideOptions().skipMemoryCache(skip);
  }

  @NonNull
  public GlideOptions apply(@NonNull RequestOptions options) {
    return (GlideOptions) super.apply(options);
  }

  @NonNull
  public GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }

  @NonNull
  public GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @NonNull
  @CheckResult
  public GlideOptions centerCrop(@NonNull Context context) {
    return (GlideOptions) super.centerCrop(context);
  }

  @NonNull
  public GlideOptions centerInside() {
    return (GlideOptions) super.centerInside();
  }

  @NonNull
  public GlideOptions circleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  @NonNull
  @CheckResult
  public GlideOptions circleCrop(@NonNull Context context) {
    return (GlideOptions) super.circleCrop(context);
  }

  @NonNull
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @NonNull
  @CheckResult
  public GlideOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @NonNull
  public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  public GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  @NonNull
  public GlideOptions dontTransform() {
    return (GlideOptions) super.dontTransform();
  }

  @NonNull
  public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @NonNull
  public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideOptions) super.encodeFormat(format);
  }

  @NonNull
  public GlideOptions encodeQuality(@IntRange(
      from = 0,
      to = 100
  ) int quality) {
    return (GlideOptions) super.encodeQuality(quality);
  }

  @NonNull
  public GlideOptions error(@DrawableRes int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  @NonNull
  public GlideOptions error(@Nullable Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  /**
   * The fallback drawable is shown when the requested model is null, whereas error covers a load
   * that fails.
   */
  @NonNull
  public GlideOptions fallback(@DrawableRes int resourceId) {
    return (GlideOptions) super.fallback(resourceId);
  }

  @NonNull
  public GlideOptions fallback(@Nullable Drawable drawable) {
    return (GlideOptions) super.fallback(drawable);
  }

  @NonNull
  public GlideOptions fitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  @NonNull
  public GlideOptions format(@NonNull DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  @NonNull
  public GlideOptions frame(@IntRange(from = 0) long frameTime) {
    return (GlideOptions) super.frame(frameTime);
  }

  @NonNull
  public GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  @NonNull
  public GlideOptions onlyRetrieveFromCache(boolean onlyFromCache) {
    return (GlideOptions) super.onlyRetrieveFromCache(onlyFromCache);
  }

  @NonNull
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @NonNull
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  public GlideOptions optionalCenterInside(@NonNull Context context) {
    return (GlideOptions) super.optionalCenterInside(context);
  }

  @NonNull
  public GlideOptions optionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @NonNull
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  public GlideOptions optionalTransform(@NonNull Context context,
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(context, transformation);
  }

  @NonNull
  public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  @NonNull
  public <T> GlideOptions optionalTransform(@NonNull Class<T> resourceClass,
      @NonNull Transformation<T> transformation) {
    return (GlideOptions) super.optionalTransform(resourceClass, transformation);
  }

  @NonNull
  public GlideOptions override(int size) {
    return (GlideOptions) super.override(size);
  }

  @NonNull
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @NonNull
  public GlideOptions placeholder(@DrawableRes int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @NonNull
  public GlideOptions placeholder(@Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @NonNull
  public GlideOptions priority(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @NonNull
  public <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
    return (GlideOptions) super.set(option, value);
  }

  @NonNull
  public GlideOptions signature(@NonNull Key key) {
    return (GlideOptions) super.signature(key);
  }

  @NonNull
  public GlideOptions sizeMultiplier(@FloatRange(
      from = 0,
      to = 1
  ) float multiplier) {
    return (GlideOptions) super.sizeMultiplier(multiplier);
  }

  @NonNull
  public GlideOptions skipMemoryCache(boolean skip) {
    return (GlideOptions) super.skipMemoryCache(skip);
  }

  @NonNull
  public GlideOptions theme(@NonNull Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
  }

  @NonNull
  public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @NonNull
  public <T> GlideOptions transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    return (GlideOptions) super.transform(resourceClass, transformation);
  }

  @NonNull
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedPool) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedPool);
  }
}
