// Stand-in for Google Play services' RewardItem: the reward a rewarded video gives when watched to the end.
package com.google.android.gms.ads.reward;

public class RewardItem {
	private final String type;
	private final int amount;

	RewardItem (String type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public String getType () {
		return type;
	}

	public int getAmount () {
		return amount;
	}
}
