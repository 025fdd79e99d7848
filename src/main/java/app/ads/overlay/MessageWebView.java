package app.ads.overlay;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONArray;

/** A web view that receives the controller's messages as script calls. */
public class MessageWebView extends WebView {
    public String messageTarget = "";
    public boolean enableMessages;
    public int adcModuleId;
    /** Messages sent to the page that it has not been given yet. */
    public JSONArray queued = new JSONArray();

    public MessageWebView(Context context) {
        super(context);
    }

    public boolean getEnableMessages() {
        return enableMessages;
    }

    public void evaluate(String script) {
        evaluateJavascript(script, null);
    }

    /** Gives the page the queued messages in one batch (MessageTask 7), once it takes messages. */
    public void flush() {
        if (enableMessages && queued.length() > 0) {
            new MessageTask(7, this, queued.toString()).run();
            queued = new JSONArray();
        }
    }

    public int getAdcModuleId() {
        return adcModuleId;
    }
}
