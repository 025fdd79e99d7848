package app.ads.overlay;

import android.content.Context;
import android.view.View;

/** A small view placed in a video overlay's container. */
public class ContainerListener extends View {
    public final VideoOverlay overlay;

    public ContainerListener(VideoOverlay overlay, Context context) {
        super(context);
        this.overlay = overlay;
    }
}
