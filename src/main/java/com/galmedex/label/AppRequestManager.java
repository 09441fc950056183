/*
 * Makes Glide hand out AppRequestBuilder instances: the overridden as routes typed builders
 * through asType, which is what lets asBitmap, asDrawable and loadFromUrl cast the superclass
 * results. It also turns any options set on the manager into AppRequestOptions.
 */
package com.galmedex.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class AppRequestManager extends RequestManager
{

  public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context)
  {
    super(glide, lifecycle, treeNode, context);
  }

  // Every builder created through the base class comes out as an AppRequestBuilder
  @Override
  @CheckResult
  @NonNull
  public RequestBuilder as(@NonNull Class type)
  {
    return asType(type);
  }

  @CheckResult
  @NonNull
  public <ResourceType> AppRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> type)
  {
    // Builds the new builder from the manager's inherited glide and context fields, with this
    // manager as its owner.
    return new AppRequestBuilder<>(glide, this, type, context);
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<Bitmap> asBitmap()
  {
    return (AppRequestBuilder<Bitmap>)super.asBitmap();
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<Drawable> asDrawable()
  {
    return (AppRequestBuilder<Drawable>)super.asDrawable();
  }

  @CheckResult
  @NonNull
  public AppRequestBuilder<Drawable> loadFromUrl(@Nullable String string)
  {
    // The raw cast relies on the superclass loading through a drawable builder that came from the
    // overridden as.
    return (AppRequestBuilder)super.load(string);
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions requestOptions)
  {
    // Options already of the app type are stored as given; any other RequestOptions is copied onto
    // a new AppRequestOptions, so both branches store the app type.
    if ((requestOptions instanceof AppRequestOptions))
      super.setRequestOptions(requestOptions);
    else
      super.setRequestOptions(new AppRequestOptions().withRequestOptions(requestOptions));
  }
}
