// Stand-in for an obfuscated helper: a saturating long-to-int cast.
package c8;

public final class f_2 {
    private f_2() {
    }

    public static int C(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}
