package app.ads.overlay;

/** Takes a message that arrived from the web layer. */
public interface ScriptBridge {
    void dispatch(JsonMap message);
}
