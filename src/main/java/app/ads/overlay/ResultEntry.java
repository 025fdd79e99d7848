package app.ads.overlay;

/** An entry of a results.ListHolder. */
public class ResultEntry {
}
