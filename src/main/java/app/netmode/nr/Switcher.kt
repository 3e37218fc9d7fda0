/*
 * Changes and reads each SIM's preferred network mode through TelephonyManager and keeps Prefs in
 * step with the radio. tryApi applies a mode through the user-reason allowed-network-types API and
 * records it only on success. readMode decodes the allowed-types mask, or else the live data or
 * voice network generation, into a mode index. syncAll copies those readings into Prefs.
 * openSystemScreen is the manual fallback when the API cannot be used.
 */
package app.netmode.nr

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.TelephonyManager

/** Switches network modes.
 *  Primary path: setAllowedNetworkTypesForReason (Android 12+).
 *  If the device blocks it, we fall back to opening the system screen. */
object Switcher {

    /**
     * Returns false below API 31 without touching the radio. Any Throwable from the telephony
     * calls also gives false and leaves the stored mode unchanged.
     */
    fun tryApi(c: Context, sim: Sim, modeIndex: Int): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false
        return try {
            val tm = c.getSystemService(TelephonyManager::class.java)
                .createForSubscriptionId(sim.subId)
            // The mask depends both on the mode index and on the user's fallback setting, so the
            // same index can give different masks.
            val mask = NetModes.mask(modeIndex, Prefs.fallback(c))
            tm.setAllowedNetworkTypesForReason(
                TelephonyManager.ALLOWED_NETWORK_TYPES_REASON_USER,
                mask
            )
            // The mode is stored only after the set call returns, so Prefs never records a mode
            // the API rejected.
            Prefs.setMode(c, sim.subId, modeIndex)
            true
        } catch (_: Throwable) {
            false
        }
    }

    /** Read the SIM's current mode index, or -1 if unknown. */
    fun readMode(c: Context, sim: Sim): Int {
        // Returns -1 without the phone permission, which makes syncAll keep whatever mode is
        // already stored.
        if (!Sims.hasPermission(c)) return -1
        return try {
            val tm = c.getSystemService(TelephonyManager::class.java)
                .createForSubscriptionId(sim.subId)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    val mask = tm.getAllowedNetworkTypesForReason(
                        TelephonyManager.ALLOWED_NETWORK_TYPES_REASON_USER
                    )
                    // The return inside let leaves readMode with the decoded mode. A negative
                    // decode or a thrown exception falls through to the network-generation guess.
                    NetModes.modeFromMask(mask).takeIf { it >= 0 }?.let { return it }
                } catch (_: Throwable) { /* fall through to phone generation */ }
            }
            // The generation from genOf is used directly as a mode index, with the voice network
            // type as the backup when the data type is not recognised.
            val gen = genOf(tm.dataNetworkType)
            if (gen >= 0) gen else genOf(tm.voiceNetworkType)
        } catch (_: Throwable) {
            -1
        }
    }

    /**
     * Maps a network type to a generation: 2G types give 0, 3G and EV-DO types give 1, LTE and
     * LTE_CA give 2, and NR gives 3. Any other type, such as an unknown or IWLAN type, gives -1.
     * For example, HSPA returns 1.
     */
    private fun genOf(networkType: Int): Int = when {
        networkType in intArrayOf(
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM
        ) -> 0
        networkType in intArrayOf(
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA,
            TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD
        ) -> 1
        networkType == TelephonyManager.NETWORK_TYPE_LTE -> 2
        // LTE_CA is hidden in the SDK, so it is written as a literal
        networkType == 19 -> 2
        networkType == TelephonyManager.NETWORK_TYPE_NR -> 3
        else -> -1
    }

    /** Re-read each SIM and store the result. */
    fun syncAll(c: Context) {
        // SIMs whose mode cannot be read (-1) keep their previously stored mode.
        Sims.active(c).forEach { sim ->
            val m = readMode(c, sim)
            if (m >= 0) Prefs.setMode(c, sim.subId, m)
        }
    }

    /** Open the first system radio / network screen that can be started. */
    fun openSystemScreen(c: Context) {
        // The candidates run from specific radio-info screens to the general wireless settings.
        // Component intents throw when that activity is absent, and the loop moves on to the next
        // one.
        val attempts = listOf(
            Intent().setComponent(ComponentName("com.android.phone", "com.android.phone.settings.RadioInfo")),
            Intent().setComponent(ComponentName("com.android.settings", "com.android.settings.RadioInfo")),
            Intent("android.settings.NETWORK_OPERATOR_SETTINGS"),
            Intent("android.settings.WIRELESS_SETTINGS"),
        )
        // The first intent that starts without throwing ends the method. If every start fails,
        // nothing is shown.
        for (i in attempts) {
            try {
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity Context.
                c.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); return
            } catch (_: Exception) { }
        }
    }
}
