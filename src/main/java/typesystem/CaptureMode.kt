/*
 * Names the three modes a captured type can report.
 */
package typesystem

enum class CaptureMode { FOR_SUBTYPING, FOR_INCORPORATION, FROM_EXPRESSION }
