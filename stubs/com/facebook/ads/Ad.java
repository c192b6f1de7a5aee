// Stand-in for the Facebook Audience Network SDK (not served by any registry; an ad service).
// Loads never fill: each load tells its listener of an error, so the app takes its no-ad path.
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
