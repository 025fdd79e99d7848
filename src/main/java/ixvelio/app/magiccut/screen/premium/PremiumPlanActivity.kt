/*
 * Shows one upgrade button. A tap calls Billing.purchase straight from the click listener. When it
 * returns true the screen sets RESULT_OK and closes. When it returns false a short toast appears
 * and the screen stays open, so the user can try again. Leaving with back keeps the default
 * canceled result.
 */
package ixvelio.app.magiccut.screen.premium

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import billing.Billing
import ixvelio.app.magiccut.R

/** The upgrade offer; it returns RESULT_OK only after a paid purchase. Opened with a "source" extra. */
class PremiumPlanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            setText(R.string.premium_upgrade)
            setOnClickListener {
                if (Billing.purchase()) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    Toast.makeText(this@PremiumPlanActivity, R.string.premium_unpaid, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
