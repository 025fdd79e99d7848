// Stand-in for the IAB Open Measurement SDK enum of friendly-obstruction purposes (not served by a
// registry here).
package com.iab.omid.library.adcolony.adsession;

public enum FriendlyObstructionPurpose {
    OTHER
}
