// Stand-in for Google Play services' MobileAds (the old rewarded-video API): initialization completes at once and
// the rewarded video ad is the local RewardedVideoAd stand-in.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
	private MobileAds () {
	}

	public static void initialize (Context context, OnInitializationCompleteListener listener) {
		listener.onInitializationComplete(new InitializationStatus() {
		});
	}

	public static RewardedVideoAd getRewardedVideoAdInstance (Context context) {
		return new RewardedVideoAd();
	}
}
