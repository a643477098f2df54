// Stand-in for Google Play services' RewardItem: the reward a rewarded video gives when watched to the end.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
