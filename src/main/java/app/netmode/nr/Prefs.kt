package app.netmode.nr

import android.content.Context

/** The app's stored settings: each widget's SIM target, each SIM's mode, and the fallback setting. */
object Prefs {
    private fun sp(c: Context) = c.getSharedPreferences("netmode", Context.MODE_PRIVATE)

    /** The slot the widget controls; -1, the default, means all SIMs. */
    fun widgetTarget(c: Context, widgetId: Int) = sp(c).getInt("target_$widgetId", -1)
    fun setWidgetTarget(c: Context, widgetId: Int, slot: Int) =
        sp(c).edit().putInt("target_$widgetId", slot).apply()

    /** The SIM's mode index; -1, the default, means unknown. */
    fun mode(c: Context, subId: Int) = sp(c).getInt("mode_$subId", -1)
    fun setMode(c: Context, subId: Int, mode: Int) = sp(c).edit().putInt("mode_$subId", mode).apply()

    /** Whether a mode also allows the slower generations; on by default. */
    fun fallback(c: Context) = sp(c).getBoolean("fallback", true)
    fun setFallback(c: Context, on: Boolean) = sp(c).edit().putBoolean("fallback", on).apply()
}
