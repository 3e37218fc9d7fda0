package app.netmode.nr

import android.telephony.TelephonyManager as T

/** The modes the widget steps through; a mode's index is the generation that Switcher.genOf gives. */
object NetModes {
    val LABELS = listOf("2G", "3G", "4G", "5G")

    // Each generation's allowed-network-type bits, with the types grouped as genOf groups them.
    private val BITS = longArrayOf(
        T.NETWORK_TYPE_BITMASK_GPRS or T.NETWORK_TYPE_BITMASK_EDGE or T.NETWORK_TYPE_BITMASK_CDMA or
            T.NETWORK_TYPE_BITMASK_1xRTT or T.NETWORK_TYPE_BITMASK_IDEN or T.NETWORK_TYPE_BITMASK_GSM,
        T.NETWORK_TYPE_BITMASK_UMTS or T.NETWORK_TYPE_BITMASK_HSDPA or T.NETWORK_TYPE_BITMASK_HSUPA or
            T.NETWORK_TYPE_BITMASK_HSPA or T.NETWORK_TYPE_BITMASK_HSPAP or T.NETWORK_TYPE_BITMASK_TD_SCDMA or
            T.NETWORK_TYPE_BITMASK_EVDO_0 or T.NETWORK_TYPE_BITMASK_EVDO_A or T.NETWORK_TYPE_BITMASK_EVDO_B or
            T.NETWORK_TYPE_BITMASK_EHRPD,
        T.NETWORK_TYPE_BITMASK_LTE or T.NETWORK_TYPE_BITMASK_LTE_CA,
        T.NETWORK_TYPE_BITMASK_NR,
    )

    /** The generation's bits, OR'd with every lower generation's when fallback is on. */
    fun mask(modeIndex: Int, fallback: Boolean): Long =
        if (fallback) BITS.take(modeIndex + 1).reduce(Long::or) else BITS[modeIndex]

    /** The highest generation with a bit in the mask, or -1 when it has none. */
    fun modeFromMask(mask: Long): Int = BITS.indexOfLast { it and mask != 0L }
}
