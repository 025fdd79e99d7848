package app.ads.overlay;

/** The type and id of an ad session, sent with its IAB hook events. */
public class SessionState {
    public int type;
    public String id;
}
