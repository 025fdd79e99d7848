// Stand-in for the obfuscated y_2: heartbeat state, counting the controller's replies in the current
// window (a() reads and restarts the count) with the timeout b in milliseconds.
package androidx.emoji2.text;

public class y_2 {
    public long b;
    public int replies;

    public int a() {
        int seen = replies;
        replies = 0;
        return seen;
    }
}
