package app.calvotra.mesh.crypto

import android.util.Log
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.flow.first
import org.json.JSONObject

/**
 * Turns the current MenuRepository settings into a JSON backup. The key names here are the backup
 * format, so renaming one means an older backup no longer matches on restore.
 */
class BackupManager(
    private val settings: MenuRepository
) {
    private val tag = "BackupManager"

    // ── JSON összeállítás ──────────────────────────────────────────────────

    /**
     * Összerakja a mentendő beállítások JSON objektumát.
     *
     * ÉRTELMEZÉS: Ez a segédfüggvény kiolvassa az összes beállítást
     * és JSON formátumba konvertálja. Try-catch/Log biztosítja hogy ha valamelyik mező
     * hiányzik vagy nem érhető el, az elvégzés nem akasztja meg a teljes mentést
     * (a hibakezelési minta minden mezőnél ismétlődik, hogy minden megmaradjon).
     */
    private suspend fun buildSettingsJson(): JSONObject {
        // If a field's read throws, its key is simply left out and the fields after it are still
        // written. The result can therefore be partial, and a restore must fall back to defaults
        // for missing keys rather than expect every key.
        val root = JSONObject()
        // Mezők beállítása: hiba felismerése, de az elvégzés fut tovább

        try { root.put("vis_name", settings.visName.first().value) }
        catch (e: Exception) { Log.w(tag, "vis_name mentés sikertelen: ${e.message}") }

        // Each first() suspends until the flow emits, then takes just that one value. The whole
        // object is a snapshot built field by field, not one atomic read of all the settings.
        try { root.put("vis_gps", settings.visGps.first()) }
        catch (e: Exception) { Log.w(tag, "vis_gps mentés sikertelen: ${e.message}") }

        // The list is stored as one comma-joined string, so the restore side has to split it on
        // commas. An empty list gives "", not a missing key.
        try { root.put("gps_allowed_peers", settings.gpsAllowedPeers.first().joinToString(",")) }
        catch (e: Exception) { Log.w(tag, "gps_allowed_peers mentés sikertelen: ${e.message}") }

        try { root.put("vis_status", settings.visStatus.first().value) }
        catch (e: Exception) { Log.w(tag, "vis_status mentés sikertelen: ${e.message}") }

        try { root.put("avatar_visibility", settings.avatarVisibility.first().value) }
        catch (e: Exception) { Log.w(tag, "avatar_visibility mentés sikertelen: ${e.message}") }

        try { root.put("transport_mode", settings.transportMode.first()) }
        catch (e: Exception) { Log.w(tag, "transport_mode mentés sikertelen: ${e.message}") }

        try { root.put("internet_enabled", settings.internetEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "internet_enabled mentés sikertelen: ${e.message}") }

        try { root.put("link_preview_enabled", settings.linkPreviewEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "link_preview_enabled mentés sikertelen: ${e.message}") }

        try { root.put("power_saving", settings.powerSaving.first()) }
        catch (e: Exception) { Log.w(tag, "power_saving mentés sikertelen: ${e.message}") }

        try { root.put("survival_mode", settings.survivalMode.first()) }
        catch (e: Exception) { Log.w(tag, "survival_mode mentés sikertelen: ${e.message}") }

        // Sorrendek: a repository ...Sync metódusaival
        try { root.put("module_order", settings.getModuleOrderSync()) }
        catch (e: Exception) { Log.w(tag, "module_order mentés sikertelen: ${e.message}") }

        try { root.put("menu_item_order", settings.getMenuItemOrderSync()) }
        catch (e: Exception) { Log.w(tag, "menu_item_order mentés sikertelen: ${e.message}") }

        // Hang és hívás beállítások
        try { root.put("connect_sound", settings.connectSound.first()) }
        catch (e: Exception) { Log.w(tag, "connect_sound mentés sikertelen: ${e.message}") }

        try { root.put("voice_call_enabled", settings.voiceCallEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "voice_call_enabled mentés sikertelen: ${e.message}") }

        try { root.put("call_mesh_enabled", settings.callMeshEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "call_mesh_enabled mentés sikertelen: ${e.message}") }

        // A null ringtone is written as "" because JSONObject.put with a null value removes the
        // key instead of storing it. So "" means that no ringtone was set, while a missing key
        // means the read failed.
        try { root.put("call_ringtone", settings.callRingtone.first() ?: "") }
        catch (e: Exception) { Log.w(tag, "call_ringtone mentés sikertelen: ${e.message}") }

        // Automatikus törlés
        try { root.put("auto_delete_minutes", settings.autoDeleteMinutes.first()) }
        catch (e: Exception) { Log.w(tag, "auto_delete_minutes mentés sikertelen: ${e.message}") }

        // Verzióinfó
        try { root.put("system_version_info", settings.systemVersionInfo.first()) }
        catch (e: Exception) { Log.w(tag, "system_version_info mentés sikertelen: ${e.message}") }

        // Telefonkönyv-szinkron és naplózás
        try { root.put("phonebook_sync_enabled", settings.phonebookSyncEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "phonebook_sync_enabled mentés sikertelen: ${e.message}") }

        try { root.put("metadata_log_enabled", settings.metadataLogEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "metadata_log_enabled mentés sikertelen: ${e.message}") }

        try { root.put("ip_device_log_enabled", settings.ipDeviceLogEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "ip_device_log_enabled mentés sikertelen: ${e.message}") }

        // Konfiguráció paraméterek
        try { root.put("config_message_lifetime_hours", settings.configMessageLifetimeHours.first()) }
        catch (e: Exception) { Log.w(tag, "config_message_lifetime_hours mentés sikertelen: ${e.message}") }

        try { root.put("config_server_relay", settings.configServerRelay.first()) }
        catch (e: Exception) { Log.w(tag, "config_server_relay mentés sikertelen: ${e.message}") }

        try { root.put("config_voice_call", settings.configVoiceCall.first()) }
        catch (e: Exception) { Log.w(tag, "config_voice_call mentés sikertelen: ${e.message}") }

        try { root.put("config_file_sending", settings.configFileSending.first()) }
        catch (e: Exception) { Log.w(tag, "config_file_sending mentés sikertelen: ${e.message}") }

        try { root.put("config_gps_sharing", settings.configGpsSharing.first()) }
        catch (e: Exception) { Log.w(tag, "config_gps_sharing mentés sikertelen: ${e.message}") }

        try { root.put("config_internet_usage", settings.configInternetUsage.first()) }
        catch (e: Exception) { Log.w(tag, "config_internet_usage mentés sikertelen: ${e.message}") }

        try { root.put("config_peer_discovery", settings.configPeerDiscovery.first()) }
        catch (e: Exception) { Log.w(tag, "config_peer_discovery mentés sikertelen: ${e.message}") }

        try { root.put("config_server_registration", settings.configServerRegistration.first()) }
        catch (e: Exception) { Log.w(tag, "config_server_registration mentés sikertelen: ${e.message}") }

        try { root.put("config_call_audio_quality", settings.configCallAudioQuality.first()) }
        catch (e: Exception) { Log.w(tag, "config_call_audio_quality mentés sikertelen: ${e.message}") }

        try { root.put("config_call_audio_compress", settings.configCallAudioCompress.first()) }
        catch (e: Exception) { Log.w(tag, "config_call_audio_compress mentés sikertelen: ${e.message}") }

        try { root.put("config_opus_codec", settings.configOpusCodec.first()) }
        catch (e: Exception) { Log.w(tag, "config_opus_codec mentés sikertelen: ${e.message}") }

        // The caller gets back a fresh object with no version field of its own apart from
        // system_version_info. That key may also be absent if its own read failed.
        return root
    }
}
