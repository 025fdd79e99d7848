/*
 * Reads display size and density from AdController's context; the constructor stores the display's
 * pixel size as screen_width and screen_height.
 */
package app.ads.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import core.AdController;

import json.JsonWriter;

/** Screen facts; data is the session info sent with "Controller.create". */
public class DeviceMetrics {
    public final JsonMap data = new JsonMap();

    public DeviceMetrics() {
        Rect bounds = getDisplayBounds();
        JsonWriter.putInt(bounds.width(), data, "screen_width");
        JsonWriter.putInt(bounds.height(), data, "screen_height");
    }

    /**
     * The largest bounds a window could occupy, as WindowManager reports them, rather than the
     * current display metrics.
     */
    public static Rect getScreenBounds() {
        WindowManager manager = (WindowManager) AdController.context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getMaximumWindowMetrics().getBounds();
    }

    public static Rect getDisplayBounds() {
        DisplayMetrics metrics = AdController.context.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Pixels per dp, e.g. 2.0 means a 100 dp span is 200 pixels.
     */
    public static float getDensity() {
        return AdController.context.getResources().getDisplayMetrics().density;
    }
}
