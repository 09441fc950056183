package com.galmedex.label;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.c.d.a.j;
import com.bumptech.glide.c.h;
import com.bumptech.glide.c.i;
import com.bumptech.glide.c.m;
import com.bumptech.glide.f.e;

public final class AppRequestOptions extends e implements Cloneable
{
  @CheckResult
  @NonNull
  public final AppRequestOptions withSizeMultiplier(@FloatRange(from=0.0D, to=1.0D) float sizeMultiplier)
  {
    return (AppRequestOptions)super.a(sizeMultiplier);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withBooleanFlag(boolean flag)
  {
    return (AppRequestOptions)super.a(flag);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withDiskCacheStrategy(@NonNull com.bumptech.glide.c.b.i strategy)
  {
    return (AppRequestOptions)super.b(strategy);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withPriority(@NonNull com.bumptech.glide.i priority)
  {
    return (AppRequestOptions)super.a(priority);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withSecondBooleanFlag(boolean flag)
  {
    return (AppRequestOptions)super.b(flag);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withOverrideSize(int width, int height)
  {
    return (AppRequestOptions)super.a(width, height);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withResourceOption(@NonNull h resourceOption)
  {
    return (AppRequestOptions)super.b(resourceOption);
  }

  @CheckResult
  public final AppRequestOptions copy()
  {
    return (AppRequestOptions)super.a();
  }

  @CheckResult
  @NonNull
  public final <T> AppRequestOptions withOption(@NonNull i<T> option, @NonNull T value)
  {
    return (AppRequestOptions)super.a(option, value);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withResourceClass(@NonNull Class<?> resourceClass)
  {
    return (AppRequestOptions)super.b(resourceClass);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withDownsampleStrategy(@NonNull j strategy)
  {
    return (AppRequestOptions)super.a(strategy);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withFitCenter()
  {
    return (AppRequestOptions)super.d();
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withCenterCrop()
  {
    return (AppRequestOptions)super.e();
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withCenterInside()
  {
    return (AppRequestOptions)super.f();
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withTransformation(@NonNull m<Bitmap> transformation)
  {
    return (AppRequestOptions)super.a(transformation);
  }

  @CheckResult
  @NonNull
  public final AppRequestOptions withRequestOptions(@NonNull e requestOptions)
  {
    return (AppRequestOptions)super.a(requestOptions);
  }

  @NonNull
  public final AppRequestOptions withDontAnimate()
  {
    return (AppRequestOptions)super.g();
  }

  @NonNull
  public final AppRequestOptions withDontTransform()
  {
    return (AppRequestOptions)super.h();
  }
}
