// Stand-in for the obfuscated x_2: a JSON object whose toString() is its JSON text; JsonMap, every
// message's body, extends it, and the controller's last heartbeat reply is read as one.
package androidx.appcompat.app;

import org.json.JSONException;
import org.json.JSONObject;

public class x_2 extends JSONObject {
    public x_2() {
    }

    public x_2(String json) throws JSONException {
        super(json);
    }
}
