// Stand-in for the obfuscated session details that a gauge task hands to the GaugeManager.
package qd

class j_2
