// Stand-in for an obfuscated Kotlin text helper; hands on to kotlin.text's replace.
package lk;

public final class m_2 {
    private m_2() {
    }

    public static String q0(String text, String oldValue, String newValue) {
        return kotlin.text.StringsKt.replace(text, oldValue, newValue, false);
    }
}
