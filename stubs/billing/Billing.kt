// Stand-in for the Play Billing service: no store is reachable, so every check and purchase answers
// unpaid. Only a test's own call to setPaidForTest changes that.
package billing

import androidx.annotation.VisibleForTesting

object Billing {
    private var paid = false

    fun isPremium(): Boolean = paid

    fun purchase(): Boolean = paid

    @VisibleForTesting
    fun setPaidForTest(value: Boolean) {
        paid = value
    }
}
