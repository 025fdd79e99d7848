// Stand-in for the Google Mobile Ads bidding SignalCallbacks (not served by a registry here); the
// mediation host hands in the implementation.
package com.google.android.gms.ads.mediation.rtb;

public interface SignalCallbacks {
    void onSuccess(String signals);

    void onFailure(String error);
}
