/*
 * Stand-in for the Mobile Ads SDK's AdRequest, which no registry here serves. It carries nothing:
 * the AdView stand-in requests no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
