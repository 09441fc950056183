/*
 * Narrows Glide's RequestBuilder so its loading and option calls return AppRequestBuilder, letting
 * chains keep the subclass type. Each method delegates to the superclass and casts the result
 * back.
 */
package com.galmedex.label;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{

  AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context)
  {
    super(glide, requestManager, transcodeClass, context);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<TranscodeType> withRequestOptions(@NonNull RequestOptions requestOptions)
  {
    // The cast holds only as long as the superclass call returns this same builder object.
    return (AppRequestBuilder<TranscodeType>)super.apply(requestOptions);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<TranscodeType> loadObject(@Nullable Object model)
  {
    return (AppRequestBuilder<TranscodeType>)super.load(model);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<TranscodeType> loadString(@Nullable String model)
  {
    return (AppRequestBuilder<TranscodeType>)super.load(model);
  }

  @CheckResult
  public AppRequestBuilder<TranscodeType> copy()
  {
    // Returns the superclass clone typed as AppRequestBuilder, for branching a configured request
    // into a second one.
    return (AppRequestBuilder<TranscodeType>)super.clone();
  }
}
