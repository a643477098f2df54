// Stand-in for Google Play services' AdRequest: a request for an ad, with the test devices it names.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	final List<String> testDevices;

	AdRequest (List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice (String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build () {
			return new AdRequest(testDevices);
		}
	}
}
