// Stand-in for the obfuscated x_2: the controller's last heartbeat reply, a JSON object whose
// toString() is its JSON text.
package androidx.appcompat.app;

import org.json.JSONObject;

public class x_2 extends JSONObject {
}
