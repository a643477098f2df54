// Stand-in for Google Play services' AdRequest: a request for an ad.
package com.google.android.gms.ads;

public class AdRequest {
	AdRequest () {
	}

	public static final class Builder {
		public Builder addTestDevice (String deviceId) {
			return this;
		}

		public AdRequest build () {
			return new AdRequest();
		}
	}
}
