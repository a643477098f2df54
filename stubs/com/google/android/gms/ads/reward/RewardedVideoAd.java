// Stand-in for Google Play services' RewardedVideoAd (old API): loadAd loads at once; show() of a loaded ad plays
// it as a video watched to the end (opened, started, completed, rewarded, closed) and the ad is then no longer
// loaded; show() of an ad not loaded does nothing.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener (RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded () {
		return loaded;
	}

	public void loadAd (String adUnitId, AdRequest request) {
		loaded = true;
		if (listener != null) listener.onRewardedVideoAdLoaded();
	}

	public void show () {
		if (!loaded) return;
		loaded = false;
		if (listener == null) return;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewardedVideoCompleted();
		listener.onRewarded(new RewardItem());
		listener.onRewardedVideoAdClosed();
	}
}
