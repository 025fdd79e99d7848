/*
 * Applies one ImageView.* command to one ImageOverlay, ignoring messages meant for another view or
 * session, or for a view removed from its container.
 */
package app.ads.overlay;

import android.net.Uri;

import java.io.File;

/** The ImageView.* commands of one image view: 0 set_visible, 1 set_bounds, 2 set_image (filepath). */
public final class ImageViewCommand implements MessageHandler {
    private final ImageOverlay view;
    private final int kind;

    public ImageViewCommand(ImageOverlay view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void handleMessage(AdMessage message) {
        if (!VideoViewCommand.targets(message, view, view.id, view.sessionId)) {
            return;
        }
        if (kind == 0) {
            VideoViewCommand.setVisible(view, message.data);
        } else if (kind == 1) {
            VideoViewCommand.setBounds(view, message.data);
        } else {
            view.filepath = message.data.getString("filepath");
            view.setImageURI(Uri.fromFile(new File(view.filepath)));
        }
    }
}
