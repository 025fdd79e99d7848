package app.ads.overlay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A web client that records each finished page on its owner. */
public class BaseWebClient extends WebViewClient {
    private final ClientOwner owner;

    public BaseWebClient(ClientOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.steps.add("loaded " + url);
    }
}
