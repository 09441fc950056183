/*
 * Gives Glide's RequestOptions a set of with-prefixed methods that return AppRequestOptions, so
 * option chains keep the subclass type. Each method calls the matching superclass method and casts
 * its result, and each cast depends on the superclass returning an object of this runtime class.
 * AppRequestManager relies on this type when it wraps options passed to it.
 */
package com.galmedex.label;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable
{
  @CheckResult
  @NonNull
  public final AppRequestOptions withSizeMultiplier(@FloatRange(from=0.0D, to=1.0D) float sizeMultiplier)
  {
    // The multiplier is annotated to lie between 0 and 1; for example 0.5 asks for a load at half
    // the target size.
    return (AppRequestOptions)super.sizeMultiplier(sizeMultiplier);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withUnlimitedSourceGeneratorsPool(boolean flag)
  {
    return (AppRequestOptions)super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withDiskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy)
  {
    return (AppRequestOptions)super.diskCacheStrategy(strategy);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withPriority(@NonNull com.bumptech.glide.Priority priority)
  {
    return (AppRequestOptions)super.priority(priority);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withAnimationPool(boolean flag)
  {
    return (AppRequestOptions)super.useAnimationPool(flag);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withOverrideSize(int width, int height)
  {
    // Width and height are passed as given, fixing the load size instead of taking it from the
    // target view.
    return (AppRequestOptions)super.override(width, height);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withSignature(@NonNull Key signature)
  {
    return (AppRequestOptions)super.signature(signature);
  }

  @CheckResult
  public final AppRequestOptions copy()
  {
    // Cloning keeps the runtime class, so the cast back to AppRequestOptions holds.
    return (AppRequestOptions)super.clone();
  }

  @CheckResult
  @NonNull
  public final <T> AppRequestOptions withOption(@NonNull Option<T> option, @NonNull T value)
  {
    return (AppRequestOptions)super.set(option, value);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withResourceClass(@NonNull Class<?> resourceClass)
  {
    // Sets the class of resource the load is decoded into.
    return (AppRequestOptions)super.decode(resourceClass);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy)
  {
    return (AppRequestOptions)super.downsample(strategy);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withFitCenter()
  {
    return (AppRequestOptions)super.fitCenter();
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withCenterCrop()
  {
    // Scales the image to fill the requested size and trims whatever extends past it.
    return (AppRequestOptions)super.centerCrop();
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withCenterInside()
  {
    return (AppRequestOptions)super.centerInside();
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation)
  {
    return (AppRequestOptions)super.transform(transformation);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withRequestOptions(@NonNull RequestOptions requestOptions)
  {
    // Merges another options object into this one; AppRequestManager uses it to convert plain
    // RequestOptions into this type.
    return (AppRequestOptions)super.apply(requestOptions);
  }

  @NonNull
  public final AppRequestOptions withDontAnimate()
  {
    return (AppRequestOptions)super.dontAnimate();
  }

  @NonNull
  public final AppRequestOptions withDontTransform()
  {
    return (AppRequestOptions)super.dontTransform();
  }
}
