package app.ads.overlay;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON object whose getters give the type's default for a missing key instead of throwing. */
public class JsonMap extends JSONObject {
    public JsonMap() {
    }

    public JsonMap(String json) throws JSONException {
        super(json);
    }

    @Override
    public int getInt(String key) {
        return optInt(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return optBoolean(key);
    }

    @Override
    public String getString(String key) {
        return optString(key);
    }
}
