/*
 * Fetches Glide's request manager for a context, cast to AppRequestManager; any other manager type
 * makes the cast fail.
 */
package com.galmedex.label;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideHelper {
  @NonNull
  public static AppRequestManager getRequestManager(@NonNull Context context) {
    return (AppRequestManager) Glide.with(context);
  }
}
