package app.ads.overlay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A web client whose owner's web view takes messages once its page has loaded. */
public class BaseWebClient extends WebViewClient {
    private final ClientOwner owner;

    public BaseWebClient(ClientOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.webView.enableMessages = true;
    }
}
