package app.ads.overlay;

/** Finds the rewarded ad of a zone; rewards.RewardManager is the one kind. */
public interface RewardDispatch {
}
