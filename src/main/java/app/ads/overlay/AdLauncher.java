package app.ads.overlay;

import android.content.Context;

import core.AdController;

/** Starts the controller's web view with its "Controller.create" message. */
public class AdLauncher {
    public final Context context;
    public final AdMessage message;
    public WebModule webView;

    public AdLauncher(Context context, AdMessage message) {
        this.context = context;
        this.message = message;
    }

    /** Creates the controller's web module and posts its preparation (MessageTask 18). */
    public void launch() {
        Controller controller = AdController.getController();
        webView = new WebModule(context);
        controller.modules.put(webView.getWebViewModuleId(), webView);
        Scheduler.post(new MessageTask(18, controller, this));
    }

    /** Loads the controller's script page, makes it the receiver of sent messages and sends the create message. */
    public void prepare() {
        webView.loadUrl("file://" + message.data.getString("filepath"));
        webView.enableMessages = true;
        AdController.getController().webView = webView;
        message.send();
    }
}
