// Stand-in for the StartApp ad SDK, which is an ad service and is not rebuilt here: an ad that is never shown.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
