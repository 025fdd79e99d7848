/*
 * Looks up rewarded-ad entries by zone id in one static map.
 */
package rewards;

import app.ads.overlay.RewardDispatch;

import java.util.HashMap;
import java.util.Map;

/** The rewarded ads by zone id. */
public class RewardManager implements RewardDispatch {
    public static final Map<String, RewardEntry> entries = new HashMap<>();

    public static RewardEntry find(String zoneId) {
        // Gives null for a zone with no entry.
        return entries.get(zoneId);
    }
}
