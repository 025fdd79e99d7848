/*
 * Applies one VideoView.* command to a ViewContainer and holds the target, bounds and visibility
 * helpers that the image and text commands share.
 */
package app.ads.overlay;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** The VideoView.* commands of one video view: 0 play, 1 set_bounds, 2 set_visible, 3 pause, 4 seek_to_time, 5 set_volume. */
public final class VideoViewCommand implements MessageHandler {
    private final ViewContainer view;
    private final int kind;

    public VideoViewCommand(ViewContainer view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    /** Whether the message names this view (its id and session) and the view is still in its container. */
    static boolean targets(AdMessage message, View view, int id, String sessionId) {
        // The parent is checked first, so a view already removed ignores the message even when its
        // id and session match.
        return view.getParent() != null && message.data.getInt("id") == id && sessionId.equals(message.data.getString("ad_session_id"));
    }

    static void setBounds(View view, JsonMap data) {
        // Example: x 10, y 20, width 320, height 180 give a 320 by 180 box 10 pixels from the left
        // and 20 from the top of a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(data.getInt("width"), data.getInt("height"));
        params.setMargins(data.getInt("x"), data.getInt("y"), 0, 0);
        params.gravity = Gravity.NO_GRAVITY;
        view.setLayoutParams(params);
    }

    static void setVisible(View view, JsonMap data) {
        // A missing visible key reads as false and hides the view.
        view.setVisibility(data.getBoolean("visible") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void handleMessage(AdMessage message) {
        if (!targets(message, view, view.id, view.sessionId)) {
            return;
        }
        JsonMap data = message.data;
        MediaPlayer player = view.mediaPlayer;
        if (kind == 1) {
            setBounds(view, data);
        } else if (kind == 2) {
            setVisible(view, data);
        } else if (player == null || !view.prepared) {
            return;
        } else if (kind == 0) {
            player.start();
        } else if (kind == 3) {
            player.pause();
        } else if (kind == 4) {
            // time is in seconds, e.g. 2.5 seeks to 2500 ms; a missing key gives 0.
            player.seekTo((int) (data.optDouble("time", 0) * 1000));
        } else {
            float volume = (float) data.optDouble("volume", 1);
            player.setVolume(volume, volume);
        }
    }
}
