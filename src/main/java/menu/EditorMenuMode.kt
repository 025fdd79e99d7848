/*
 * The four editor menu modes: main, image, text and background.
 */
package menu

enum class EditorMenuMode { MAIN, IMAGE, TEXT, BACKGROUND }
