package rewards;

import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;

/** A rewarded ad of a zone and the mediation host's callback for it. */
public class RewardEntry {
    public MediationRewardedAdCallback callback;
}
