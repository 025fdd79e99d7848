package bridge;

import app.ads.overlay.AdMessage;
import app.ads.overlay.JsonMap;
import app.ads.overlay.ScriptBridge;

import core.AdController;

/** Inbound bridge: a message from the web layer is dispatched to the registry. */
public class BridgeHandler implements ScriptBridge {
    public void handle(JsonMap message) {
        AdController.dispatch(new AdMessage(message));
    }

    @Override
    public void dispatch(JsonMap message) {
        handle(message);
    }
}
