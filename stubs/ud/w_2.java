// Stand-in for an obfuscated UUID generator.
package ud;

import java.util.UUID;

public final class w_2 implements kotlin.jvm.functions.Function0<Object> {
    public static final w_2 a = new w_2();

    @Override
    public Object invoke() {
        return UUID.randomUUID();
    }
}
