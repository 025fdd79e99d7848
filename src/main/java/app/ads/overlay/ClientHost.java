package app.ads.overlay;

/** The controller's page: once it takes messages (kind 0), those queued while it loaded are delivered. */
public class ClientHost extends ClientOwner {
    public ClientHost(MessageWebView webView) {
        super(webView);
    }
}
