/*
 * Lets the user pick which SIM a newly placed widget controls, using a layout built entirely in
 * code. Each button saves the widget's target slot in Prefs, draws the widget at once and returns
 * RESULT_OK with the widget id. Leaving without a choice keeps the cancelled result set at the
 * start.
 */
package app.netmode.nr

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** Shown when a widget is placed — asks which SIM it controls. */
class WidgetConfigActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the user backs out, the widget should not be added
        setResult(RESULT_CANCELED)

        val widgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID,
        )
        // Without a valid widget id there is nothing to configure, so the screen closes with the
        // cancelled result.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) { finish(); return }

        // Converts 16 dp to pixels; at a density of 2.0 the padding is 32 px.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val col = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad)
        }
        col.addView(TextView(this).apply {
            text = "Which SIM should this widget control?"; textSize = 18f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
        })

        val sims = Sims.active(this)
        // Builds a 1-based label and adds the SIM name only when an active SIM occupies that slot.
        // For example, slot 0 gives "SIM 1 (name)", and an empty slot 1 gives plain "SIM 2".
        fun slotName(slot: Int): String {
            val s = sims.firstOrNull { it.slot == slot }
            return "SIM ${slot + 1}" + (s?.name?.let { " ($it)" } ?: "")
        }
        fun choice(label: String, slot: Int) = Button(this).apply {
            text = label
            setOnClickListener {
                Prefs.setWidgetTarget(this@WidgetConfigActivity, widgetId, slot)
                val mgr = AppWidgetManager.getInstance(this@WidgetConfigActivity)
                NetModeWidget.update(this@WidgetConfigActivity, mgr, widgetId)
                // RESULT_OK carrying the same widget id replaces the earlier cancelled result, so
                // the host keeps the widget.
                setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
                finish()
            }
        }
        // -1 is stored as the target, which SwitchActivity treats as every active SIM. Both slot
        // buttons appear even when a slot has no active SIM.
        col.addView(choice("All SIMs", -1))
        col.addView(choice(slotName(0), 0))
        col.addView(choice(slotName(1), 1))

        setContentView(col)
    }
}
