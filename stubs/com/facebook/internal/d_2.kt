// Stand-in for an obfuscated module type of the dependency component (lifecycle module and analytics logger).
package com.facebook.internal

class d_2
