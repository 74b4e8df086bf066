/* Stand-in for com.google.android.gms.common.images.WebImage (Google Play services): Play services can't run here */
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {
    private final Uri url;
    public WebImage(Uri url) { this.url = url; }
    public Uri getUrl() { return url; }
}
