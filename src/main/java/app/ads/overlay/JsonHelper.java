package app.ads.overlay;

import core.AdController;

import org.json.JSONException;

import util.ErrorReporter;

public final class JsonHelper {
    /** The JSON object of the text; text that is no JSON object gives an empty one. */
    public static JsonMap parse(String json) {
        try {
            return new JsonMap(json);
        } catch (JSONException e) {
            ErrorReporter.instance.log("Invalid JSON message: " + json, 0, 0, true);
            return new JsonMap();
        }
    }

    public static void disable() {
        AdController.getController().disable();
    }
}
