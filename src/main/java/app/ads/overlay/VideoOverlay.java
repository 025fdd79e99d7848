package app.ads.overlay;

/** A video overlay of a container; listener is the small view that marks its lower edge. */
public class VideoOverlay {
    public ContainerListener listener;
    public float density;
    public OverlayContainer container;
}
