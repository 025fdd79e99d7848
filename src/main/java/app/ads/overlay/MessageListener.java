package app.ads.overlay;

/** A listener the host registers in Controller.messageListeners under an event key. */
public interface MessageListener {
    void onEvent(EventMessage event);
}
