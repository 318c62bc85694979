// Stand-in for Google Mobile Ads (ad service, not served): ad callbacks, empty by default.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here, unlike Google's AdListener, which also has load and open callbacks.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
