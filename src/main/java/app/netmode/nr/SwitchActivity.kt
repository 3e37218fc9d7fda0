/*
 * When a widget is tapped, this screen advances every SIM the widget targets to the next network
 * mode. It shows a toast and closes within onCreate. It reads the widget's SIM target from Prefs
 * and gets the current mode through Switcher after a fresh sync. It tries the API switch on each
 * SIM. If any SIM fails, it stores the intended mode and opens a system screen instead. It then
 * redraws all widgets.
 */
package app.netmode.nr

import android.app.Activity
import android.os.Bundle
import android.widget.Toast

/** Invisible activity launched by taps on the widget.
 *  Works out the target mode for the right SIM and does the switch
 *  immediately, then closes itself. */
class SwitchActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val widgetId = intent.getIntExtra(
            android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID,
            android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID,
        )
        // A negative target, which the config screen stores as -1 for "All SIMs", keeps every
        // active SIM; otherwise only the SIM in that slot is kept.
        val target = Prefs.widgetTarget(this, widgetId)
        val sims = Sims.active(this).let { all ->
            if (target < 0) all else all.filter { it.slot == target }
        }

        if (sims.isEmpty()) {
            Toast.makeText(this, "No SIM found. Open NetMode NR and grant the phone permission.", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // Syncing first makes the stored mode reflect the radio's actual state rather than the
        // last value this app wrote.
        Switcher.syncAll(this)
        val current = Prefs.mode(this, sims.first().subId)
        // Only the first SIM's mode decides the step, and all targeted SIMs get the same next
        // index. An unknown mode (-1) starts at 2; otherwise 1 becomes 2 and the last index wraps
        // to 0.
        val next = if (current < 0) 2 else (current + 1) % NetModes.LABELS.size
        val label = NetModes.LABELS[next]

        // map runs tryApi on every SIM before all checks the results, so a failure on one SIM does
        // not skip the others.
        val allOk = sims.map { Switcher.tryApi(this, it, next) }.all { it }
        if (allOk) {
            Toast.makeText(this, "Switched to $label", Toast.LENGTH_SHORT).show()
        } else {
            // The intended mode is stored even though it was not applied, so the widget refresh
            // shows the mode the user is asked to pick.
            sims.forEach { Prefs.setMode(this, it.subId, next) }
            Toast.makeText(this, "Choose $label in the system screen", Toast.LENGTH_LONG).show()
            Switcher.openSystemScreen(this)
        }

        NetModeWidget.refreshAll(this)
        finish()
    }
}
