package app.ads.overlay;

/** Acts on a message dispatched under the name it is registered with. */
public interface MessageHandler {
    void handleMessage(AdMessage message);
}
