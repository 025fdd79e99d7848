package app.ads.overlay;

/** A full-screen ad of a session; it receives the session's overlay container. */
public class AdSlot {
    public OverlayContainer container;
}
