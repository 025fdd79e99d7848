package app.ads.overlay;

/** Sends natively built messages to the controller. */
public class MessageSender {
    public interface Factory {
        AdMessage create(JsonMap message);
    }

    public Factory factory = AdMessage::new;
}
