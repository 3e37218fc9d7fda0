package app.netmode.nr

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

/** The home-screen widget: shows the mode of the SIM it targets; a tap opens SwitchActivity. */
class NetModeWidget : AppWidgetProvider() {
    override fun onUpdate(c: Context, mgr: AppWidgetManager, ids: IntArray) {
        ids.forEach { update(c, mgr, it) }
    }

    companion object {
        fun update(c: Context, mgr: AppWidgetManager, widgetId: Int) {
            // The first SIM that SwitchActivity would target decides the mode shown.
            val target = Prefs.widgetTarget(c, widgetId)
            val sim = Sims.active(c).firstOrNull { target < 0 || it.slot == target }
            val mode = sim?.let { Prefs.mode(c, it.subId) } ?: -1
            val tap = Intent(c, SwitchActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            val views = RemoteViews(c.packageName, R.layout.widget)
            views.setTextViewText(R.id.widget_mode, NetModes.LABELS.getOrElse(mode) { "?" })
            views.setTextViewText(R.id.widget_sub, if (target < 0) "All SIMs" else "SIM ${target + 1}")
            views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(
                c, widgetId, tap, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            mgr.updateAppWidget(widgetId, views)
        }

        fun refreshAll(c: Context) {
            val mgr = AppWidgetManager.getInstance(c)
            mgr.getAppWidgetIds(ComponentName(c, NetModeWidget::class.java)).forEach { update(c, mgr, it) }
        }
    }
}
