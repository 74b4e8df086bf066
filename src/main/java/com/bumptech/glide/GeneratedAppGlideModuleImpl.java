package com.bumptech.glide;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.valsarex.limeAR.GlideRequests;

import java.util.Collections;
import java.util.Set;

/** The app's Glide module, as Glide's processor generates it: Glide loads it by name and builds
 *  {@link GlideRequests} through its factory. */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return GlideRequests::new;
  }
}
