package app.ads.overlay;

import core.AdController;

import json.JsonWriter;

/**
 * A message of the ad controller: one JSON body (data and payload name the same object) holding
 * m_type (the message name, also origin and kind), m_id and m_origin.
 */
public class AdMessage {
    public JsonMap data;
    public JsonMap payload;
    public String origin;
    public String kind;

    public AdMessage(JsonMap message) {
        data = payload = message;
        origin = kind = message.getString("m_type");
    }

    public AdMessage(int origin, JsonMap message, String type) {
        this(stamp(message, origin, type));
    }

    private static JsonMap stamp(JsonMap message, int origin, String type) {
        JsonWriter.putInt(origin, message, "m_origin");
        JsonWriter.putString(message, "m_type", type);
        return message;
    }

    /** The reply to this message: it keeps its m_id and m_origin. */
    public AdMessage reply(JsonMap reply) {
        JsonWriter.putInt(data.getInt("m_id"), reply, "m_id");
        return new AdMessage(data.getInt("m_origin"), reply, "reply");
    }

    /** Puts the message on the controller's outgoing side and queues it for the controller's web view. */
    public void send() {
        Controller controller = AdController.getController();
        controller.outbox.add(this);
        MessageWebView webView = controller.webView;
        if (webView != null) {
            webView.queued.put(data);
            Scheduler.post(webView::flush);
        }
    }
}
