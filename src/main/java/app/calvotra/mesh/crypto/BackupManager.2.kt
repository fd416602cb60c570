package app.calvotra.mesh.crypto

import android.util.Log
import app.calvotra.mesh.data.prefs.MenuRepository
import org.json.JSONObject

/**
 * Writes into the given repository; tag only labels the warnings logged per failed setting.
 */
class BackupManager(
    private val settings: MenuRepository,
    private val tag: String,
) {

    companion object

    // Restores the saved settings from a JSON object one setting at a time; a setting that
    // fails to restore is logged and the next one is tried.
    private suspend fun restoreSettingsFromJson(json: JSONObject) {
        // Every key falls back to an optJSONObject default when absent or of the wrong type, so a
        // partial or older backup still overwrites each setting, with the default rather than the
        // current value; only the peer list is skipped when missing.
        try { settings.setVisName(MenuRepository.NameVisibility.fromValue(json.optInt("vis_name", 0))) } catch (e: Exception) { Log.w(tag, "vis_name visszaállítás sikertelen: ${e.message}") }
        try { settings.setVisGps(json.optBoolean("vis_gps", false)) } catch (e: Exception) { Log.w(tag, "vis_gps visszaállítás sikertelen: ${e.message}") }
        // An empty or absent list leaves the stored peer set untouched instead of clearing it;
        // "a,,b" yields an empty-string entry, since split keeps blanks.
        try { val peers = json.optString("gps_allowed_peers", ""); if (peers.isNotEmpty()) settings.setGpsAllowedPeers(peers.split(",").toSet()) } catch (e: Exception) { Log.w(tag, "gps_allowed_peers visszaállítás sikertelen: ${e.message}") }
        try { settings.setVisStatus(MenuRepository.StatusVisibility.fromValue(json.optInt("vis_status", 0))) } catch (e: Exception) { Log.w(tag, "vis_status visszaállítás sikertelen: ${e.message}") }
        try { settings.setAvatarVisibility(MenuRepository.AvatarVisibility.fromValue(json.optInt("avatar_visibility", 0))) } catch (e: Exception) { Log.w(tag, "avatar_visibility visszaállítás sikertelen: ${e.message}") }
        // Transport mode defaults to 4, not 0, when the key is absent.
        try { settings.setTransportMode(json.optInt("transport_mode", 4)) } catch (e: Exception) { Log.w(tag, "transport_mode visszaállítás sikertelen: ${e.message}") }
        try { settings.setInternetEnabled(json.optBoolean("internet_enabled", false)) } catch (e: Exception) { Log.w(tag, "internet_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setLinkPreviewEnabled(json.optBoolean("link_preview_enabled", false)) } catch (e: Exception) { Log.w(tag, "link_preview_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setPowerSaving(json.optBoolean("power_saving", false)) } catch (e: Exception) { Log.w(tag, "power_saving visszaállítás sikertelen: ${e.message}") }
        try { settings.setSurvivalMode(json.optBoolean("survival_mode", false)) } catch (e: Exception) { Log.w(tag, "survival_mode visszaállítás sikertelen: ${e.message}") }
        // Absent order keys store an empty string rather than leaving the saved order alone.
        try { settings.setModuleOrder(json.optString("module_order", "")) } catch (e: Exception) { Log.w(tag, "module_order visszaállítás sikertelen: ${e.message}") }
        try { settings.setMenuItemOrder(json.optString("menu_item_order", "")) } catch (e: Exception) { Log.w(tag, "menu_item_order visszaállítás sikertelen: ${e.message}") }
        // Connect sound and version info default to on, unlike the other booleans in this group.
        try { settings.setConnectSound(json.optBoolean("connect_sound", true)) } catch (e: Exception) { Log.w(tag, "connect_sound visszaállítás sikertelen: ${e.message}") }
        try { settings.setVoiceCallEnabled(json.optBoolean("voice_call_enabled", false)) } catch (e: Exception) { Log.w(tag, "voice_call_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setCallMeshEnabled(json.optBoolean("call_mesh_enabled", false)) } catch (e: Exception) { Log.w(tag, "call_mesh_enabled visszaállítás sikertelen: ${e.message}") }
        // An absent or empty ringtone is stored as null, so a backup cannot carry an empty-string
        // ringtone.
        try { val ringtone = json.optString("call_ringtone", ""); settings.setCallRingtone(ringtone.ifEmpty { null }) } catch (e: Exception) { Log.w(tag, "call_ringtone visszaállítás sikertelen: ${e.message}") }
        // Zero is restored when the key is missing; a negative or oversized number is passed on as
        // is.
        try { settings.setAutoDeleteMinutes(json.optInt("auto_delete_minutes", 0)) } catch (e: Exception) { Log.w(tag, "auto_delete_minutes visszaállítás sikertelen: ${e.message}") }
        try { settings.setSystemVersionInfo(json.optBoolean("system_version_info", true)) } catch (e: Exception) { Log.w(tag, "system_version_info visszaállítás sikertelen: ${e.message}") }
        try { settings.setPhonebookSyncEnabled(json.optBoolean("phonebook_sync_enabled", false)) } catch (e: Exception) { Log.w(tag, "phonebook_sync_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setMetadataLogEnabled(json.optBoolean("metadata_log_enabled", false)) } catch (e: Exception) { Log.w(tag, "metadata_log_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setIpDeviceLogEnabled(json.optBoolean("ip_device_log_enabled", false)) } catch (e: Exception) { Log.w(tag, "ip_device_log_enabled visszaállítás sikertelen: ${e.message}") }

        // The config_* flags mostly default to true while the feature toggles above default to
        // false, so a backup lacking a key enables the config option but disables the plain
        // feature.
        try { settings.setConfigMessageLifetimeHours(json.optInt("config_message_lifetime_hours", 0)) } catch (e: Exception) { Log.w(tag, "config_message_lifetime_hours visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigServerRelay(json.optBoolean("config_server_relay", true)) } catch (e: Exception) { Log.w(tag, "config_server_relay visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigVoiceCall(json.optBoolean("config_voice_call", true)) } catch (e: Exception) { Log.w(tag, "config_voice_call visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigFileSending(json.optBoolean("config_file_sending", true)) } catch (e: Exception) { Log.w(tag, "config_file_sending visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigGpsSharing(json.optBoolean("config_gps_sharing", true)) } catch (e: Exception) { Log.w(tag, "config_gps_sharing visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigInternetUsage(json.optBoolean("config_internet_usage", true)) } catch (e: Exception) { Log.w(tag, "config_internet_usage visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigPeerDiscovery(json.optBoolean("config_peer_discovery", true)) } catch (e: Exception) { Log.w(tag, "config_peer_discovery visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigServerRegistration(json.optBoolean("config_server_registration", true)) } catch (e: Exception) { Log.w(tag, "config_server_registration visszaállítás sikertelen: ${e.message}") }
        // A missing quality key restores "8k"; any other string is passed through unchecked here.
        try { settings.setConfigCallAudioQuality(json.optString("config_call_audio_quality", "8k")) } catch (e: Exception) { Log.w(tag, "config_call_audio_quality visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigCallAudioCompress(json.optBoolean("config_call_audio_compress", true)) } catch (e: Exception) { Log.w(tag, "config_call_audio_compress visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigOpusCodec(json.optBoolean("config_opus_codec", false)) } catch (e: Exception) { Log.w(tag, "config_opus_codec visszaállítás sikertelen: ${e.message}") }
    }

}
