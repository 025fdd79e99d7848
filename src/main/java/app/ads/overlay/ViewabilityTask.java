/*
 * When run, reports how much of an overlay container is on screen. It measures the container's
 * globally visible rectangle and turns it into a whole percent of the container's area. It sends
 * that percent, with the container's id and ad session id, as an AdContainer.on_exposure message.
 */
package app.ads.overlay;

import android.graphics.Rect;

import json.JsonWriter;

/** Measures which share (percent) of the container is on screen and tells the controller. */
public final class ViewabilityTask implements Runnable {
    private final OverlayContainer container;
    public final boolean advanced;
    public final int kind;

    public ViewabilityTask(OverlayContainer container, boolean advanced, int kind) {
        this.container = container;
        this.advanced = advanced;
        this.kind = kind;
    }

    @Override
    public void run() {
        Rect visible = new Rect();
        int area = container.getWidth() * container.getHeight();
        JsonMap info = new JsonMap();
        JsonWriter.putInt(container.id, info, "id");
        JsonWriter.putString(info, "ad_session_id", container.sessionId);
        // The product is computed in long, so 100 times the visible area cannot overflow int. When
        // nothing is visible (getGlobalVisibleRect is false) or the area is 0, exposure is 0,
        // which also avoids dividing by zero. Example: a 200x100 container with 200x50 visible
        // gives 100*10000/20000 = 50.
        JsonWriter.putInt(container.getGlobalVisibleRect(visible) && area > 0
                ? (int) (100L * visible.width() * visible.height() / area) : 0, info, "exposure");
        new AdMessage(0, info, "AdContainer.on_exposure").send();
    }
}
