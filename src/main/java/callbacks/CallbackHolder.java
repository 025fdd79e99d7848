package callbacks;

/** Holds the signal adapter of a bidding-signals request. */
public class CallbackHolder {
    public Object adapter;
}
