package app.netmode.nr

import android.Manifest
import android.view.ViewGroup
import android.widget.CheckBox
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test fun launcherAsksForThePermissionAndUntickingFallbackSendsOnlyTheChosenGeneration() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertArrayEquals(arrayOf(Manifest.permission.READ_PHONE_STATE),
            shadowOf(main).lastRequestedPermission.requestedPermissions)
        val box = (main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as CheckBox
        assertTrue(box.isChecked)
        box.performClick()

        grantSims(Sim(0, 11, "A"))
        val masks = mutableListOf<Long>()
        radio(11, masks = masks)
        Prefs.setMode(app, 11, 2)
        Robolectric.buildActivity(SwitchActivity::class.java).setup()
        assertEquals(listOf(android.telephony.TelephonyManager.NETWORK_TYPE_BITMASK_NR), masks)
    }
}
