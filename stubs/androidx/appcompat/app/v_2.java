// Stand-in for the obfuscated v_2, which the code uses in two roles: a JSON array (b, k, q, v) and a
// follow-up task run on an ActivityHost when its page has finished (j).
package androidx.appcompat.app;

import app.ads.overlay.ClientOwner;
import org.json.JSONArray;

public class v_2 {
    public Object b = new JSONArray();
    public final int kind;
    public ClientOwner owner;

    public v_2(int kind) {
        this.kind = kind;
    }

    public v_2(ClientOwner owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void k(Object json) {
        ((JSONArray) b).put(json);
    }

    public void q(String value) {
        ((JSONArray) b).put(value);
    }

    public void v(int value) {
        ((JSONArray) b).put(value);
    }

    /** Delivers the messages queued on its owner's web view. */
    public void j() {
        owner.webView.flush();
    }
}
