// Stand-in for an obfuscated function type: Kotlin's Function0.
package wh;

public interface a_2 extends kotlin.jvm.functions.Function0<Object> {
}
