package core;

import android.content.Context;

import app.ads.overlay.AdMessage;
import app.ads.overlay.Controller;
import app.ads.overlay.MessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The access point of the ad overlay: the running Controller, the application context and the one
 * registry of message handlers. Several handlers may be registered under one message name; each
 * one filters the messages it acts on.
 */
public class AdController {
    public static Context context;
    public static final Map<String, List<MessageHandler>> services = new HashMap<>();
    private static Controller controller;

    /** Starts a new controller for the given context and registers its own message handlers. */
    public static Controller start(Context appContext) {
        context = appContext;
        services.clear();
        controller = new Controller(appContext);
        controller.register();
        return controller;
    }

    public static Controller getController() {
        return controller;
    }

    public static boolean isActive() {
        return controller != null && !controller.disabled && !controller.halted;
    }

    public static void registerService(String name, MessageHandler handler) {
        List<MessageHandler> handlers = services.get(name);
        if (handlers == null) {
            handlers = new ArrayList<>();
            services.put(name, handlers);
        }
        handlers.add(handler);
    }

    /** Hands the message to every handler registered under its m_type, while the SDK is active; it is a heartbeat reply. */
    public static void dispatch(AdMessage message) {
        List<MessageHandler> handlers = services.get(message.kind);
        if (!isActive()) {
            return;
        }
        if (controller.watchdog != null) {
            controller.watchdog.onReply(message);
        }
        if (handlers == null) {
            return;
        }
        for (MessageHandler handler : new ArrayList<>(handlers)) {
            handler.handleMessage(message);
        }
    }
}
