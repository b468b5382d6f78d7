// Stand-in for Facebook Audience Network's banner sizes (ads SDK, not rebuilt).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
