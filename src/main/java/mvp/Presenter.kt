/*
 * Single-method presenter contract; HomePresenter implements refresh() by re-reading Billing's
 * premium flag into its state.
 */
package mvp

interface Presenter {
    fun refresh()
}
