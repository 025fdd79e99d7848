// Stand-in for an obfuscated module type of the dependency component (sequencer module and settings store).
package com.facebook.internal

class a_2
