package app.ads.overlay;

import android.content.Context;

import androidx.emoji2.text.y_2;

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

    /**
     * Loads the controller's script page, which takes sent messages once loaded, sends the create message
     * and starts the heartbeat watchdog.
     */
    public void prepare() {
        Controller controller = AdController.getController();
        webView.setWebViewClient(new OwnedWebClient(new ClientHost(webView), 0));
        webView.loadUrl("file://" + message.data.getString("filepath"));
        controller.webView = webView;
        message.send();
        y_2 heartbeat = new y_2();
        heartbeat.b = controller.heartbeatInterval;
        controller.watchdog = new PendingTask(heartbeat);
        MainThread.schedule((Runnable) controller.watchdog.task, controller.heartbeatInterval);
    }
}
