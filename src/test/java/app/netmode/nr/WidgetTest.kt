package app.netmode.nr

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val newWidget get() = widgets.createWidget(NetModeWidget::class.java, R.layout.widget)
    private fun shown(id: Int, view: Int) = widgets.getViewFor(id).findViewById<TextView>(view).text.toString()

    @Test fun placingAWidgetStoresTheChosenSimAndDrawsIt() {
        grantSims(Sim(0, 11, "Home"))
        val id = newWidget
        assertEquals("?", shown(id, R.id.widget_mode))
        assertEquals("All SIMs", shown(id, R.id.widget_sub))

        val intent = Intent().putExtra(EXTRA_APPWIDGET_ID, id)
        val screen = Robolectric.buildActivity(WidgetConfigActivity::class.java, intent).setup().get()
        val col = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val buttons = (1 until col.childCount).map { col.getChildAt(it) as Button }
        assertEquals(listOf("All SIMs", "SIM 1 (Home)", "SIM 2"), buttons.map { it.text.toString() })
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)

        buttons[2].performClick()
        assertEquals(1, Prefs.widgetTarget(app, id))
        assertEquals("SIM 2", shown(id, R.id.widget_sub))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(id, shadowOf(screen).resultIntent.getIntExtra(EXTRA_APPWIDGET_ID, -1))
        assertTrue(screen.isFinishing)
    }

    @Test fun configWithoutAWidgetIdClosesCancelled() {
        val screen = Robolectric.buildActivity(WidgetConfigActivity::class.java).setup().get()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test fun widgetShowsItsOwnSimsModeAndItsTapOpensTheSwitch() {
        grantSims(Sim(0, 11, "Home"), Sim(1, 12, "Work"))
        Prefs.setMode(app, 11, 1)
        Prefs.setMode(app, 12, 3)
        val id = newWidget
        Prefs.setWidgetTarget(app, id, 1)
        NetModeWidget.refreshAll(app)
        assertEquals("5G", shown(id, R.id.widget_mode))
        assertEquals("SIM 2", shown(id, R.id.widget_sub))

        widgets.getViewFor(id).findViewById<View>(R.id.widget_root).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SwitchActivity::class.java.name, started.component!!.className)
        assertEquals(id, started.getIntExtra(EXTRA_APPWIDGET_ID, -1))
    }
}
