// Stand-in for the obfuscated memoizing provider; hands on to Dagger's DoubleCheck.
package hc;

import fh.Provider;

public final class DoubleCheck {
    private DoubleCheck() {
    }

    public static <T> Provider<T> provider(Provider<T> delegate) {
        dagger.internal.Provider<T> memoized = dagger.internal.DoubleCheck.provider(delegate);
        return memoized::get;
    }
}
