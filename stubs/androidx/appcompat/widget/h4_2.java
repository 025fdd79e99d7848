// Stand-in for the obfuscated ad-session manager h4_2: holds the overlay containers and ad slots of
// the sessions, tears a container down, and logs messages that name an unknown id.
package androidx.appcompat.widget;

import android.view.ViewGroup;

import app.ads.overlay.MessageHandler;
import app.ads.overlay.OverlayContainer;
import app.ads.overlay.ViewContainer;
import core.AdController;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import util.ErrorReporter;

public class h4_2 {
    /** Session id to OverlayContainer. */
    public Object b = new HashMap<String, OverlayContainer>();
    /** Session id to AdSlot. */
    public Object c = new ConcurrentHashMap<String, Object>();

    /** Unregisters the container's handlers, stops its players, detaches it and forgets it. */
    public void l(OverlayContainer container) {
        for (int i = 0; i < container.commandNames.size(); i++) {
            List<MessageHandler> handlers = AdController.services.get(container.commandNames.get(i));
            if (handlers != null) {
                handlers.remove(container.handlers.get(i));
            }
        }
        for (Object view : container.videoViews.values()) {
            ViewContainer video = (ViewContainer) view;
            if (video.mediaPlayer != null) {
                video.stopPlayback();
            }
            video.executor.shutdown();
        }
        container.removeAllViews();
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        ((HashMap) b).remove(container.sessionId);
    }

    public static void j(String messageType, String id) {
        ErrorReporter.instance.log("Message '" + messageType + "' sent with invalid id: " + id, 0, 0, true);
    }
}
