/*
 * Holds an image view's create message, id, container and geometry; ImageViewCommand matches
 * messages by id and sessionId and sets filepath.
 */
package app.ads.overlay;

import android.content.Context;
import android.widget.ImageView;

/** An image view of an overlay, showing a local file. */
public class ImageOverlay extends ImageView {
    public final AdMessage message;
    public final int id;
    public final OverlayContainer container;
    /**
     * Must be set before any ImageViewCommand runs, since the target check calls equals on it.
     */
    public String sessionId;
    public String filepath;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean dpi;
    public boolean invertY;
    public boolean wrapContent;

    public ImageOverlay(Context context, AdMessage message, int id, OverlayContainer container) {
        super(context);
        this.message = message;
        this.id = id;
        this.container = container;
    }
}
