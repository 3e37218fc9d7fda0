package app.netmode.nr

/** An active SIM: its 0-based slot, its subscription id and its display name. */
data class Sim(val slot: Int, val subId: Int, val name: String?)
