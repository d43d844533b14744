// Stand-in for the ad service: the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
