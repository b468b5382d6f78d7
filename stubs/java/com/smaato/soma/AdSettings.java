// Stand-in for the Smaato SOMA ad settings (ads SDK, not rebuilt), under the names its callers
// use: a(long) sets the publisher id, b(long) the ad space id.
package com.smaato.soma;

public class AdSettings {
    private long publisherId;
    private long adspaceId;

    public void a(long publisherId) {
        this.publisherId = publisherId;
    }

    public void b(long adspaceId) {
        this.adspaceId = adspaceId;
    }
}
