// Stand-in for the Google Mobile Ads mediation callback of a rewarded ad (not served by a registry
// here); the mediation host hands in the implementation.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onVideoComplete();

    void onUserEarnedReward(RewardItem rewardItem);
}
