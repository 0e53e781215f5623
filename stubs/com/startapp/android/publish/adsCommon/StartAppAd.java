// Stand-in for the StartApp ad SDK, which is an ad service and is not rebuilt here: it shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    /** No ad is ever shown, so the listener hears at once that none was displayed. */
    public void showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
    }

    public void onBackPressed() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
