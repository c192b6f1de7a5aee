// Stand-in for the Facebook Audience Network SDK: told of each load's error.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);
}
