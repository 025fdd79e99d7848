// Stand-in for the obfuscated provider interface of a dependency-injection runtime; it is Dagger's own provider.
package fh;

public interface Provider<T> extends dagger.internal.Provider<T> {
}
