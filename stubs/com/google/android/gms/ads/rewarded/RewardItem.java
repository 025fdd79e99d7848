// Stand-in for the Google Mobile Ads SDK type RewardItem (not served by a registry here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
