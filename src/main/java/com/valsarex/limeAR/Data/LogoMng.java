/*
 * Loads channel logos into ImageViews through a Glide request manager bound to the Context given,
 * with the ic_tv drawable as placeholder on failure. Cache entries carry the current date as their
 * signature, so a logo cached on one day is not reused on the next.
 */
package com.valsarex.limeAR.Data;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsarex.limeAR.GlideApp;
import com.valsarex.limeAR.GlideRequests;
import com.valsarex.limeAR.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogoMng {
    private final GlideRequests glideRequests;

    public LogoMng(Context mContext) {
        glideRequests = GlideApp.with(mContext);
    }

    /**
     * Clears any pending or finished Glide request for this view, which matters when a view is
     * reused for another logo.
     */
    public void cancel(ImageView imageView) { glideRequests.clear(imageView); }

    public void load(ImageView imageView, String imageUrl) {
        // The yyyyMMdd string changes once per day, giving a new Glide signature, so earlier cache
        // entries no longer match and the image is fetched again.
        String keyForCache = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());

        // When the URL is exactly the bare image base address with no file name, the placeholder
        // is set directly with no network request.
        if ("https://media.example/images/".equals(imageUrl)) {
            imageView.setImageResource(R.drawable.ic_tv);
        }
        else {
            // fallback covers a null URL and error covers a failed load; both show ic_tv.
            glideRequests
                    .load(imageUrl)
                    .signature(new ObjectKey(keyForCache))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .fallback(R.drawable.ic_tv)
                    .error(R.drawable.ic_tv)
                    .fitCenter()
                    .into(imageView);
        }
    }
}
