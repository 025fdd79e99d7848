package app.ads.overlay;

import android.content.Context;
import android.webkit.WebView;

/** A web view that receives the controller's messages as script calls. */
public class MessageWebView extends WebView {
    public String messageTarget = "";
    public boolean enableMessages;
    public int adcModuleId;

    public MessageWebView(Context context) {
        super(context);
    }

    public boolean getEnableMessages() {
        return enableMessages;
    }

    public void evaluate(String script) {
        evaluateJavascript(script, null);
    }

    public int getAdcModuleId() {
        return adcModuleId;
    }
}
