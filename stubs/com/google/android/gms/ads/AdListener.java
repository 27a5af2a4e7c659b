// Stand-in for the ad service's ad listener: empty callbacks, never called here.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
