package app.analytics;

import android.os.Bundle;

/**
 * Callback for analytics events.
 */
public interface EventListener {

    /**
     * Called when an analytics event fires.
     *
     * @param eventParams event parameters
     * @param eventName   name of the fired event
     */
    void onEvent(Bundle eventParams, String eventName);
}
