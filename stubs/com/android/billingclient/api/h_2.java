// Stand-in for the obfuscated h_2: a reward item (type, amount) handed to the rewarded-ad callback.
package com.android.billingclient.api;

import com.google.android.gms.ads.rewarded.RewardItem;

public class h_2 implements RewardItem {
    public final String type;
    public final int amount;
    public final int kind;

    public h_2(String type, int amount, int kind) {
        this.type = type;
        this.amount = amount;
        this.kind = kind;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getAmount() {
        return amount;
    }
}
