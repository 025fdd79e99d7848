// Stand-in for an obfuscated Kotlin-runtime check; hands on to Intrinsics.checkNotNullExpressionValue.
package uc;

public final class h_2 {
    private h_2() {
    }

    public static void q(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
