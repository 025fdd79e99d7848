// Stand-in for the obfuscated system timer that the dependency component makes on each request.
package tc

class SystemTimer
