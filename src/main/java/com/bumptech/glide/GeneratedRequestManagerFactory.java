/*
 * Supplies the request-manager factory that GeneratedAppGlideModuleImpl returns to Glide, so each
 * manager Glide creates is an AppRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.galmedex.label.AppRequestManager;

/**
 * Builds the app's AppRequestManager wherever Glide makes a request manager (Glide.with).
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  @NonNull
  public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    // Passes Glide's four arguments through unchanged; the declared return type stays
    // RequestManager, so code needing the app type must cast.
    return new AppRequestManager(glide, lifecycle, treeNode, context);
  }
}
