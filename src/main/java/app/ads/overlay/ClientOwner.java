package app.ads.overlay;

/** The owner of a web view's page: what runs when that page has finished loading. */
public abstract class ClientOwner {
    public final MessageWebView webView;

    protected ClientOwner(MessageWebView webView) {
        this.webView = webView;
    }
}
