// Stand-in for the obfuscated logger product of the dependency component.
package fb

class Logger
