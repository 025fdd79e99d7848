package app.ads.overlay;

import android.graphics.Rect;

/** Measures which share (percent) of the container is on screen. */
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
        int area = container.width * container.height;
        container.exposure = container.getGlobalVisibleRect(visible) && area > 0
                ? (int) (100L * visible.width() * visible.height() / area) : 0;
    }
}
