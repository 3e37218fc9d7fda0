package app.netmode.nr

import android.Manifest
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

val app get() = RuntimeEnvironment.getApplication()

/** Grants the phone permission and makes these SIMs the active ones. */
fun grantSims(vararg sims: Sim) {
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(*sims.map {
        SubscriptionInfoBuilder.newBuilder().setId(it.subId).setSimSlotIndex(it.slot)
            .setDisplayName(it.name).buildSubscriptionInfo()
    }.toTypedArray())
}

/** The SIM's radio: it reports [allowed] as its allowed types, or throws, and records each mask set. */
fun radio(subId: Int, allowed: Long? = null, masks: MutableList<Long> = mutableListOf()): TelephonyManager {
    val tm = object : TelephonyManager(app) {
        override fun setAllowedNetworkTypesForReason(reason: Int, mask: Long) { masks += mask }
        override fun getAllowedNetworkTypesForReason(reason: Int) = allowed ?: throw SecurityException()
    }
    shadowOf(app.getSystemService(TelephonyManager::class.java)).setTelephonyManagerForSubscriptionId(subId, tm)
    return tm
}
