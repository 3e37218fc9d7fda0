package app.netmode.nr

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.telephony.TelephonyManager as T
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SwitchTest {
    private fun tap() = Robolectric.buildActivity(SwitchActivity::class.java).setup().get()

    @Test fun tapStepsEveryTargetedSimThroughTheApiAndRedrawsTheWidget() {
        grantSims(Sim(0, 11, "A"), Sim(1, 12, "B"))
        val masks = mutableListOf<Long>()
        radio(11, masks = masks)
        radio(12, masks = masks)
        Prefs.setMode(app, 11, 1)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(NetModeWidget::class.java, R.layout.widget)

        assertTrue(tap().isFinishing)
        assertEquals(List(2) { NetModes.mask(2, true) }, masks)
        assertEquals("Switched to 4G", ShadowToast.getTextOfLatestToast())
        assertEquals("4G", widgets.getViewFor(id).findViewById<TextView>(R.id.widget_mode).text.toString())
    }

    @Test fun refusedSwitchStoresTheIntendedModeAndOpensTheFirstScreenThatStarts() {
        grantSims(Sim(0, 11, "A"))
        Prefs.setMode(app, 11, 3)
        // Only the general wireless settings resolve, so the radio-info screens fail to start.
        val wireless = Intent("android.settings.WIRELESS_SETTINGS")
        shadowOf(app.packageManager).addResolveInfoForIntent(wireless, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Wireless" }
        })
        shadowOf(app).checkActivities(true)

        tap()
        assertEquals(0, Prefs.mode(app, 11))
        assertEquals("Choose 2G in the system screen", ShadowToast.getTextOfLatestToast())
        assertEquals(wireless.action, shadowOf(app).nextStartedActivity.action)
    }

    @Test fun tapWithoutThePermissionFindsNoSim() {
        assertTrue(tap().isFinishing)
        assertEquals("No SIM found. Open NetMode NR and grant the phone permission.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test fun readModeTakesTheMaskThenTheDataThenTheVoiceGeneration() {
        val sim = Sim(0, 11, "A")
        grantSims(sim)
        radio(11, NetModes.mask(2, true))
        assertEquals(2, Switcher.readMode(app, sim))

        val tm = radio(11, T.NETWORK_TYPE_BITMASK_IWLAN)
        shadowOf(tm).setDataNetworkType(T.NETWORK_TYPE_NR)
        assertEquals(3, Switcher.readMode(app, sim))
        shadowOf(tm).setDataNetworkType(T.NETWORK_TYPE_UNKNOWN)
        shadowOf(tm).setVoiceNetworkType(T.NETWORK_TYPE_HSPA)
        Switcher.syncAll(app)
        assertEquals(1, Prefs.mode(app, 11))

        // An unreadable SIM keeps its stored mode.
        shadowOf(tm).setVoiceNetworkType(T.NETWORK_TYPE_IWLAN)
        Prefs.setMode(app, 11, 2)
        Switcher.syncAll(app)
        assertEquals(2, Prefs.mode(app, 11))
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        assertEquals(-1, Switcher.readMode(app, sim))
    }

    @Test fun maskAddsTheLowerGenerationsOnlyWithFallback() {
        assertEquals(T.NETWORK_TYPE_BITMASK_LTE or T.NETWORK_TYPE_BITMASK_LTE_CA, NetModes.mask(2, false))
        val withFallback = NetModes.mask(2, true)
        assertEquals(T.NETWORK_TYPE_BITMASK_GSM, withFallback and T.NETWORK_TYPE_BITMASK_GSM)
        assertEquals(0L, withFallback and (T.NETWORK_TYPE_BITMASK_NR or T.NETWORK_TYPE_BITMASK_IWLAN))
        assertEquals(2, NetModes.modeFromMask(withFallback))
        assertEquals(-1, NetModes.modeFromMask(T.NETWORK_TYPE_BITMASK_IWLAN))
    }
}
