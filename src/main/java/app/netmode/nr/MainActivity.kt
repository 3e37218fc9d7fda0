package app.netmode.nr

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout

/** The launcher screen: asks for the phone permission and holds the fallback setting. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!Sims.hasPermission(this)) requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 1)

        val pad = (16 * resources.displayMetrics.density).toInt()
        val col = LinearLayout(this).apply { setPadding(pad, pad, pad, pad) }
        col.addView(CheckBox(this).apply {
            text = "Allow slower networks when the chosen one is missing"
            isChecked = Prefs.fallback(this@MainActivity)
            setOnCheckedChangeListener { _, on -> Prefs.setFallback(this@MainActivity, on) }
        })
        setContentView(col)
    }
}
