// Stand-in for the obfuscated module type that LayoutConfigProvider keeps.
package ka

class e_2
