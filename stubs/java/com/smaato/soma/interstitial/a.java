// Stand-in for the Smaato SOMA interstitial listener (ads SDK, not rebuilt), under the names its
// callers use: a() ready to show, b() will show, c() will open the landing page (a click),
// d() will close, e() failed to load.
package com.smaato.soma.interstitial;

public interface a {
    void a();

    void b();

    void c();

    void d();

    void e();
}
