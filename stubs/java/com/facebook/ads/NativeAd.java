// Stand-in for Facebook Audience Network's native ad (ads SDK, not rebuilt): holds nothing.
package com.facebook.ads;

public class NativeAd implements Ad {

    public void destroy() {
    }
}
