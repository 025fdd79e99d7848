package signals;

import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;

/** Hands collected bidding signals, or their failure, to the mediation host's callbacks. */
public class SignalAdapter {
    public Object callbacks;

    public void onFailure() {
        ((SignalCallbacks) callbacks).onFailure("No bidding signals collected");
    }
}
