package app.ads.overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import core.AdController;

/** A web view module of the controller, shown in an overlay container. */
public class WebModule extends MessageWebView {
    public final int webViewModuleId;
    public AdMessage message;
    public int id;

    public WebModule(Context context) {
        super(context);
        webViewModuleId = AdController.getController().getModuleRegistry().nextId++;
        messageTarget = "" + webViewModuleId;
    }

    /** A new module (an MraidModule when is_mraid is set), placed in the container and started. */
    public static WebModule create(Context context, AdMessage message, int id, OverlayContainer container) {
        WebModule module = message.data.getBoolean("is_mraid") ? new MraidModule(context) : new WebModule(context);
        module.attach(message, id, container);
        module.start();
        return module;
    }

    /** Places the module in the container at the payload's x, y, width and height. */
    public void attach(AdMessage message, int id, OverlayContainer container) {
        this.message = message;
        this.id = id;
        JsonMap data = message.data;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(data.getInt("width"), data.getInt("height"));
        params.setMargins(data.getInt("x"), data.getInt("y"), 0, 0);
        params.gravity = Gravity.NO_GRAVITY;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, params);
    }

    /** Loads the payload's local page, if it names one; the page takes messages once loaded. */
    public void start() {
        String path = message.data.getString("filepath");
        setWebViewClient(new OwnedWebClient(new ActivityHost(this), 1));
        if (!path.isEmpty()) {
            loadUrl("file://" + path);
        }
    }

    public int getWebViewModuleId() {
        return webViewModuleId;
    }
}
