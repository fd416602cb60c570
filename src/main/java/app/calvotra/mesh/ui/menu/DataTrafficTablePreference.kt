/*
 * A settings row that shows a fixed table of checkboxes, one for each traffic kind over Wi‑Fi or
 * mobile data. On every bind it reads each saved flag from MenuRepository, blocking until the read
 * finishes, and sets the matching box. It then attaches listeners that pass each toggle to a
 * nullable callback property. The class never writes values back itself: the owner must assign the
 * callbacks to persist changes. The repository is created on the first bind and cached in
 * settings.
 */
package app.calvotra.mesh.ui.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository

class DataTrafficTablePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle
) : Preference(context, attrs, defStyleAttr) {

    /**
     * Null until the first onBindViewHolder. Later binds reuse the same repository instead of
     * creating a new one.
     */
    private var settings: MenuRepository? = null

    init {
        // Replaces the default preference layout, so the bound holder holds the chk_* checkbox ids
        // looked up below.
        layoutResource = R.layout.preference_data_traffic_table
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Builds the repository on the first bind and stores it in settings through also.
        val repo = settings ?: MenuRepository(context).also { settings = it }

        // Find checkboxes
        val cbTextWifi = holder.findViewById(R.id.chk_text_wifi) as? CheckBox
        // If an id is missing from the layout or its view is not a CheckBox, as? gives null and
        // every later ?. call for that box is skipped.
        val cbTextMobile = holder.findViewById(R.id.chk_text_mobile) as? CheckBox
        val cbCallWifi = holder.findViewById(R.id.chk_call_wifi) as? CheckBox
        val cbCallMobile = holder.findViewById(R.id.chk_call_mobile) as? CheckBox
        val cbVoiceWifi = holder.findViewById(R.id.chk_voice_wifi) as? CheckBox
        val cbVoiceMobile = holder.findViewById(R.id.chk_voice_mobile) as? CheckBox
        val cbFileWifi = holder.findViewById(R.id.chk_file_wifi) as? CheckBox
        val cbFileMobile = holder.findViewById(R.id.chk_file_mobile) as? CheckBox
        val cbMediaWifi = holder.findViewById(R.id.chk_media_wifi) as? CheckBox
        val cbMediaMobile = holder.findViewById(R.id.chk_media_mobile) as? CheckBox
        val cbPlacesWifi = holder.findViewById(R.id.chk_places_wifi) as? CheckBox
        val cbPlacesMobile = holder.findViewById(R.id.chk_places_mobile) as? CheckBox

        // Load saved values synchronously
        try {
            // runBlocking holds the binding thread until each suspend read returns. If any read
            // throws, the empty catch keeps the earlier boxes' values, and the later boxes keep
            // their current state.
            cbTextMobile?.isChecked = kotlinx.coroutines.runBlocking { repo.getInternetTextMobileSync() }
            
            cbCallMobile?.isChecked = kotlinx.coroutines.runBlocking { repo.getCallInternetMobileEnabledSync() }
            cbCallWifi?.isChecked = kotlinx.coroutines.runBlocking { repo.getCallInternetWifiEnabledSync() }
            
            cbVoiceMobile?.isChecked = kotlinx.coroutines.runBlocking { repo.getInternetVoiceMobileSync() }
            cbVoiceWifi?.isChecked = kotlinx.coroutines.runBlocking { repo.getInternetVoiceWifiSync() }
            
            cbFileMobile?.isChecked = kotlinx.coroutines.runBlocking { repo.getInternetFileMobileSync() }
            cbFileWifi?.isChecked = kotlinx.coroutines.runBlocking { repo.getInternetFileWifiSync() }
            
            cbMediaMobile?.isChecked = kotlinx.coroutines.runBlocking { repo.getInternetMediaMobileSync() }
            cbMediaWifi?.isChecked = kotlinx.coroutines.runBlocking { repo.getInternetMediaWifiSync() }
            
            cbPlacesMobile?.isChecked = kotlinx.coroutines.runBlocking { repo.getInternetPlacesMobileSync() }
            cbPlacesWifi?.isChecked = kotlinx.coroutines.runBlocking { repo.getInternetPlacesWifiSync() }
        } catch (e: Exception) {}

        // Add listeners
        cbTextMobile?.setOnCheckedChangeListener { _, checked -> onTextMobileChanged?.invoke(checked) }
        // Listeners are attached only after the values are loaded, so filling a freshly inflated
        // view does not invoke the callbacks.
        cbCallWifi?.setOnCheckedChangeListener { _, checked -> onCallWifiChanged?.invoke(checked) }
        cbCallMobile?.setOnCheckedChangeListener { _, checked -> onCallMobileChanged?.invoke(checked) }
        cbVoiceWifi?.setOnCheckedChangeListener { _, checked -> onVoiceWifiChanged?.invoke(checked) }
        cbVoiceMobile?.setOnCheckedChangeListener { _, checked -> onVoiceMobileChanged?.invoke(checked) }
        cbFileWifi?.setOnCheckedChangeListener { _, checked -> onFileWifiChanged?.invoke(checked) }
        cbFileMobile?.setOnCheckedChangeListener { _, checked -> onFileMobileChanged?.invoke(checked) }
        cbMediaWifi?.setOnCheckedChangeListener { _, checked -> onMediaWifiChanged?.invoke(checked) }
        cbMediaMobile?.setOnCheckedChangeListener { _, checked -> onMediaMobileChanged?.invoke(checked) }
        cbPlacesWifi?.setOnCheckedChangeListener { _, checked -> onPlacesWifiChanged?.invoke(checked) }
        cbPlacesMobile?.setOnCheckedChangeListener { _, checked -> onPlacesMobileChanged?.invoke(checked) }
    }

    // Callbacks
    var onTextMobileChanged: ((Boolean) -> Unit)? = null
    /**
     * Each callback is read when the box is toggled, not when it is bound, so one assigned after
     * binding still takes effect. While a callback is null, toggling changes only the checkbox.
     */
    var onCallWifiChanged: ((Boolean) -> Unit)? = null
    var onCallMobileChanged: ((Boolean) -> Unit)? = null
    var onVoiceWifiChanged: ((Boolean) -> Unit)? = null
    var onVoiceMobileChanged: ((Boolean) -> Unit)? = null
    var onFileWifiChanged: ((Boolean) -> Unit)? = null
    var onFileMobileChanged: ((Boolean) -> Unit)? = null
    var onMediaWifiChanged: ((Boolean) -> Unit)? = null
    var onMediaMobileChanged: ((Boolean) -> Unit)? = null
    var onPlacesWifiChanged: ((Boolean) -> Unit)? = null
    var onPlacesMobileChanged: ((Boolean) -> Unit)? = null
}
