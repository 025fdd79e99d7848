package controller;

import app.ads.overlay.Controller;
import app.ads.overlay.MessageHandler;

/** The same access point as core.AdController, under the names the view handlers use. */
public class AdController extends core.AdController {
    public static Controller core() {
        return getController();
    }

    public static void addHandler(String name, MessageHandler handler) {
        registerService(name, handler);
    }
}
