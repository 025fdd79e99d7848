// Stand-in for the obfuscated config type that ConfigHolder holds.
package gc

class e0_2
