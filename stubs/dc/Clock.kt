// Stand-in for the obfuscated clock product of the dependency component.
package dc

class Clock
