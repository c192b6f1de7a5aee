// Stand-in for the Facebook Audience Network SDK: tells a listener, on the main thread, that its
// load found no ad.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {

    static void tell(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
