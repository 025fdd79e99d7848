package app.ads.overlay;

/** A web module's page (other kinds): its queue is flushed before it takes messages, so it waits for the next send. */
public class ActivityHost extends ClientOwner {
    public ActivityHost(MessageWebView webView) {
        super(webView);
    }
}
