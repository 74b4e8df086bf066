package com.valsarex.limeAR;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point of the app's typed Glide API (what Glide's annotation processor generates):
 * {@link Glide#with(Context)} hands out {@link GlideRequests} through the generated module's factory.
 */
public final class GlideApp {
  private GlideApp() {
  }

  public static GlideRequests with(Context context) {
    return (GlideRequests) Glide.with(context);
  }
}
