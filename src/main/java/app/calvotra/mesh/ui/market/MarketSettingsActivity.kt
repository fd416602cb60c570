/*
 * Screen for editing market preferences: it loads the search radius, the response commitment flag,
 * the selected seller types and a licence string per type from MenuRepository, shows them, and
 * writes them all back when Save is pressed. The seek bar stores the radius in steps of 5 km, and
 * 0 means unlimited. Seller types are saved as their keys joined with commas. Loading and saving
 * run in lifecycleScope coroutines. The load step sets field visibility itself instead of relying
 * on the checkbox listeners.
 */
package app.calvotra.mesh.ui.market

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.launch

class MarketSettingsActivity : AppCompatActivity() {

    /**
     * Seller-type keys; their order fixes the order in the saved CSV, and every key must exist in
     * both maps below or the !! lookups throw.
     */
    private val sellerTypes = listOf("OSTERMEO", "EVA", "GAZDASAGI", "EGYEB")

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_settings)

        // A toolbar in the layout becomes the action bar, with the up arrow finishing the screen;
        // without one, only the title is set on any theme-provided action bar.
        findViewById<Toolbar>(R.id.toolbar)?.let { tb ->
            setSupportActionBar(tb)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setTitle(R.string.market_settings_title)
            tb.setNavigationOnClickListener { finish() }
        } ?: run {
            supportActionBar?.setTitle(R.string.market_settings_title)
        }

        // Programozottan töröljük a switch szöveget
        findViewById<CheckBox>(R.id.switchCommitment).text = ""

        // One repository instance serves both the load coroutine and the save coroutine.
        val repository = MenuRepository(this)

        val tvRadiusValue = findViewById<TextView>(R.id.tvRadiusValue)
        val seekRadius = findViewById<SeekBar>(R.id.seekRadius)
        val switchCommitment = findViewById<CheckBox>(R.id.switchCommitment)
        val btnSave = findViewById<MaterialButton>(R.id.btnSave)

        val cbOstermelo = findViewById<CheckBox>(R.id.cbOstermelo)
        val cbEva = findViewById<CheckBox>(R.id.cbEva)
        val cbGazdasagi = findViewById<CheckBox>(R.id.cbGazdasagi)
        val cbEgyeb = findViewById<CheckBox>(R.id.cbEgyeb)

        val etLicenseOstermelo = findViewById<EditText>(R.id.etLicenseOstermelo)
        val etLicenseEva = findViewById<EditText>(R.id.etLicenseEva)
        val etLicenseGazdasagi = findViewById<EditText>(R.id.etLicenseGazdasagi)
        val etLicenseEgyeb = findViewById<EditText>(R.id.etLicenseEgyeb)

        val checkBoxMap = mapOf(
            "OSTERMEO" to cbOstermelo,
            "EVA" to cbEva,
            "GAZDASAGI" to cbGazdasagi,
            "EGYEB" to cbEgyeb
        )
        val editTextMap = mapOf(
            "OSTERMEO" to etLicenseOstermelo,
            "EVA" to etLicenseEva,
            "GAZDASAGI" to etLicenseGazdasagi,
            "EGYEB" to etLicenseEgyeb
        )

        // Kezdő értékek betöltése
        lifecycleScope.launch {
            val radiusKm = repository.getMarketSearchRadiusKmSync()
            val typesCsv = repository.getMarketSellerTypesSync()
            val commitment = repository.getMarketResponseCommitmentSync()

            // The stored kilometres are divided by 5 and clamped to 0..100, e.g. 37 km gives
            // progress 7 (shown as 35 km) and 600 km gives 100 (500 km).
            seekRadius.progress = when {
                radiusKm == 0 -> 0
                else -> (radiusKm / 5).coerceIn(0, 100)
            }
            updateRadiusText(tvRadiusValue, seekRadius.progress)
            switchCommitment.isChecked = commitment

            // An empty CSV splits to a single empty string, which is filtered out, so nothing gets
            // checked; unknown keys are ignored.
            val selectedTypes = typesCsv.split(",").filter { it.isNotEmpty() }.toSet()
            sellerTypes.forEach { type ->
                val cb = checkBoxMap[type]!!
                val et = editTextMap[type]!!
                // Unselected types keep the layout's default checkbox and field state, and only
                // selected types have their licence read.
                if (type in selectedTypes) {
                    cb.isChecked = true
                    et.visibility = View.VISIBLE
                    val licence = repository.getMarketLicenseSync(type)
                    et.setText(licence)
                }
            }
        }

        // SeekBar listener
        seekRadius.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for both user and programmatic changes, so the label always follows the
                // progress.
                updateRadiusText(tvRadiusValue, progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Checkbox listeners
        sellerTypes.forEach { type ->
            val cb = checkBoxMap[type]!!
            val et = editTextMap[type]!!
            // Unchecking hides and empties the licence field, so saving then stores an empty
            // licence for that type.
            cb.setOnCheckedChangeListener { _, checked ->
                et.visibility = if (checked) View.VISIBLE else View.GONE
                if (!checked) {
                    et.text.clear()
                }
            }
        }

        // Mentés
        btnSave.setOnClickListener {
            lifecycleScope.launch {
                val progress = seekRadius.progress
                // Progress 7 saves 35 km; progress 0 saves 0, the unlimited value.
                val radiusKm = progress * 5
                repository.setMarketSearchRadiusKm(radiusKm)
                repository.setMarketResponseCommitment(switchCommitment.isChecked)

                val selected = sellerTypes.filter { checkBoxMap[it]!!.isChecked }
                val typesCsv = selected.joinToString(",")
                repository.setMarketSellerTypes(typesCsv)

                // A licence is written for every type, including unchecked ones, whose fields have
                // been cleared.
                sellerTypes.forEach { type ->
                    val licence = editTextMap[type]!!.text.toString().trim()
                    repository.setMarketLicense(type, licence)
                }

                Toast.makeText(this@MarketSettingsActivity, R.string.market_settings_saved, Toast.LENGTH_SHORT).show()
                // The screen closes only after all the repository writes have returned.
                finish()
            }
        }
    }

    private fun updateRadiusText(tv: TextView, progress: Int) {
        // Uses the same factor of 5 as load and save; 0 km shows the unlimited text, and other
        // values are formatted into the km string.
        val km = progress * 5
        tv.text = if (km == 0) {
            getString(R.string.market_settings_distance_unlimited)
        } else {
            getString(R.string.market_settings_distance_km, km)
        }
    }
}
