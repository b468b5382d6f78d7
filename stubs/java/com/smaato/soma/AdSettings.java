// Stand-in for the Smaato SOMA ad settings (ads SDK, not rebuilt), under the names its callers
// use: a(long) takes the publisher id, b(long) the ad space id; no ad is fetched, so neither is kept.
package com.smaato.soma;

public class AdSettings {

    public void a(long publisherId) {
    }

    public void b(long adspaceId) {
    }
}
