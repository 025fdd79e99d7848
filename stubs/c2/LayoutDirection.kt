// Stand-in for an obfuscated UI-toolkit class: the layout direction that alignment mirrors against.
package c2

enum class LayoutDirection { Ltr, Rtl }
