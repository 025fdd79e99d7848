package app.ads.overlay;

import androidx.appcompat.app.x_2;

import org.json.JSONException;

/** A JSON object whose getters give the type's default for a missing key instead of throwing. */
public class JsonMap extends x_2 {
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
