/*
 * Gives an action a name that it reports through actionName.
 */
package actions

interface NamedAction {
    fun actionName(): String
}
