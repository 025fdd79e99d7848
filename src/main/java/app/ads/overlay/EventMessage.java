/*
 * Pairs an event key with its body, as given to MessageListener.onEvent.
 */
package app.ads.overlay;

public class EventMessage {
    public final String key;
    public final String body;

    public EventMessage(String key, String body) {
        this.key = key;
        this.body = body;
    }
}
