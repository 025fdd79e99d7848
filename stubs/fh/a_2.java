// Stand-in for the obfuscated untyped provider interface; the same role as fh.Provider.
package fh;

public interface a_2 extends Provider<Object> {
}
