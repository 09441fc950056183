package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmedex.label.LabelGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide looks up by name when it is first built (what Glide's annotation processor would
 * generate for the app's AppGlideModule). It hands Glide's set-up to LabelGlideModule and gives
 * Glide a factory whose request managers are AppRequestManager, so GlideHelper's cast holds.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final LabelGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new LabelGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @NonNull
  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
