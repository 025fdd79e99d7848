// Stand-in for the obfuscated bindings type that UiProvider supplies.
package uc

class j_2
