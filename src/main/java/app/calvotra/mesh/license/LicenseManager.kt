/*
 * Decides whether the app may run, using three sources: a client-side trial window counted from
 * first launch, a server-issued license expiry, and a time-limited registration extension. All of
 * them live in one preferences store obtained from SecurePrefs. initializeIfNeeded must run once
 * to stamp the install time; until then getState reports NOT_INITIALIZED whatever else is stored.
 * registerWithServer posts device and identity data and stores what the server returns: token,
 * expiry, elevated-role fields, peer hash set, peer role map, admin aliases and extension.
 * applyRelayedRegistration writes the same keys from data a peer relayed. Peer lookups hash a peer
 * ID with SHA-256 and match it against the stored set and maps. Elevated users also get a locally
 * generated avatar written through SecureFileStore into the files directory.
 */
package app.calvotra.mesh.license

import android.content.SharedPreferences
import android.util.Log
import app.calvotra.mesh.CalvotraApp
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.crypto.SecurePrefs
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * LicenseManager — kezeli a 72 órás tesztidőszakot és az online licenc-ellenőrzést.
 */
class LicenseManager private constructor(
    private val prefs: SharedPreferences,
    private val appContext: android.content.Context
) {

    /**
     * Preference keys and durations shared by every method; the elevated-role and peer keys
     * further down are plain string literals, so any rename must be repeated in each place they
     * appear.
     */
    companion object {
        private const val TAG = "LicenseManager"
        private const val PREFS_NAME = "calvotra_license"
        private const val KEY_INSTALL_TIME = "install_time"
        private const val KEY_TRIAL_DURATION_MS = "trial_duration_ms"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_LICENSE_EXPIRY = "license_expiry"
        private const val KEY_LICENSE_TOKEN = "license_token"
        /**
         * The extension value is an absolute end time in epoch milliseconds, not a duration; zero
         * means none, and the three keys below record who issued it, when, and under which message
         * ID.
         */
        private const val KEY_REGISTRATION_EXTENSION = "registration_extension"
        private const val KEY_REGISTRATION_EXTENSION_MSGID = "registration_extension_msgid"
        private const val KEY_REGISTRATION_EXTENSION_ISSUED_BY = "registration_extension_issued_by"
        private const val KEY_REGISTRATION_EXTENSION_ISSUED_AT = "registration_extension_issued_at"

        // Throttle kulcs a server registráció rate-limitjéhez
        private const val KEY_LAST_REGISTRATION_ATTEMPT = "last_reg_attempt"

        // 5 perc regisztráló mód (ha van admin registration extension), 30 perc normál mód
        private const val FAST_REGISTRATION_THROTTLE_MS = 300_000L  // 5 perc
        /**
         * 1_800_000 ms is 30 minutes; registerWithServer uses it whenever no registration
         * extension is currently active, and the 300_000 ms value above when one is.
         */
        private const val SLOW_REGISTRATION_THROTTLE_MS = 1800_000L  // 30 perc

        // A tesztidőszak alapértelmezett időtartama
        private const val DEFAULT_TRIAL_DURATION_MS = 72 * 60 * 60 * 1000L // 72 óra

        // Szerver licenc időtartama, ha a szerver nem küld license_days-t
        internal const val SERVER_LICENSE_DURATION_MS = 7 * 24 * 60 * 60 * 1000L // 7 nap

        // Szerver URL
        internal const val SERVER_REGISTER_URL = "https://api.example/deviceapi.php"

        /**
         * Volatile so that the instance published inside the synchronized block is seen by the
         * unlocked first read in getInstance on other threads.
         */
        @Volatile
        private var instance: LicenseManager? = null

        /**
         * Double-checked locking: the fast path skips the lock once the singleton exists, and the
         * second null check inside the lock stops two racing threads from both constructing one;
         * applicationContext keeps the singleton from holding an Activity.
         */
        fun getInstance(context: android.content.Context): LicenseManager {
            return instance ?: synchronized(this) {
                instance ?: LicenseManager(
                    SecurePrefs.get(context.applicationContext, PREFS_NAME),
                    context.applicationContext
                ).also { instance = it }
            }
        }
    }

    /**
     * getState returns these; isLocalConnectionsAllowed and isFullAccess treat only TRIAL_ACTIVE
     * and LICENSED as allowed.
     */
    enum class LicenseState {
        TRIAL_ACTIVE,      // 72 órás próbaidő aktív
        LICENSED,          // Szerver aktiválta
        EXPIRED,           // Lejárt
        NOT_INITIALIZED    // Még nem indult el
    }

    /**
     * Az aktuális licensztásus lekérdezése.
     */
    fun getState(): LicenseState {
        // Checks run in a fixed order: install time, then registration extension, then license
        // expiry, then the trial window; the first match decides the state.
        val installTime = prefs.getLong(KEY_INSTALL_TIME, 0L)

        // A missing install time wins over everything, so even a stored license or extension
        // reports NOT_INITIALIZED until initializeIfNeeded has run.
        if (installTime == 0L) {
            return LicenseState.NOT_INITIALIZED
        }

        // Registration extension ellenőrzés — ha aktív, érvényes licenc
        val registrationExtension = prefs.getLong(KEY_REGISTRATION_EXTENSION, 0L)
        // The extension is checked before the license expiry, so an active extension gives
        // LICENSED even when the server license is missing or already past.
        if (registrationExtension > 0L && System.currentTimeMillis() < registrationExtension) {
            return LicenseState.LICENSED
        }

        // Licenc lejárat ellenőrzés
        val licenseExpiry = prefs.getLong(KEY_LICENSE_EXPIRY, 0L)
        // An expired license does not return EXPIRED here; control falls through to the trial
        // check, so a device still inside its trial reports TRIAL_ACTIVE.
        if (licenseExpiry > 0L) {
            if (System.currentTimeMillis() < licenseExpiry) {
                return LicenseState.LICENSED
            }
        }

        // Tesztidőszak ellenőrzés
        val trialDuration = prefs.getLong(KEY_TRIAL_DURATION_MS, DEFAULT_TRIAL_DURATION_MS)
        // Example: installTime 1_000_000 with the default 259_200_000 ms gives trialEnd
        // 260_200_000; a clock reading of 200_000_000 is TRIAL_ACTIVE.
        val trialEnd = installTime + trialDuration

        // The comparison is strict, so at exactly trialEnd the state is already EXPIRED; moving
        // the device clock back also moves the result, since only System.currentTimeMillis is
        // consulted.
        return if (System.currentTimeMillis() < trialEnd) {
            LicenseState.TRIAL_ACTIVE
        } else {
            LicenseState.EXPIRED
        }
    }

    /**
     * Helyi kapcsolatok engedélyezettsége — próbaidő alatt vagy licenccel.
     */
    val isLocalConnectionsAllowed: Boolean
        get() = when (getState()) {
            // NOT_INITIALIZED and EXPIRED both map to false.
            LicenseState.TRIAL_ACTIVE, LicenseState.LICENSED -> true
            else -> false
        }

    /**
     * Teljes hozzáférés engedélyezett-e (minden funkció)?
     * ✅ Próbaidő vagy licensztált → teljes hozzáférés
     */
    val isFullAccess: Boolean
        get() = when (getState()) {
            // Same mapping as isLocalConnectionsAllowed; changing one does not change the other.
            LicenseState.TRIAL_ACTIVE, LicenseState.LICENSED -> true
            else -> false
        }

    /**
     * Első indítás esetén elindítja a tesztidőszakot és eszközazonosítót generál.
     * Kliens oldali — a szerver nem módosítja.
     */
    fun initializeIfNeeded() {
        // Only the first call writes anything; later calls find a non-zero install time and
        // return, so the trial is never restarted from here.
        if (prefs.getLong(KEY_INSTALL_TIME, 0L) == 0L) {
            val now = System.currentTimeMillis()
            // A device ID that getDeviceId created before this first initialization is replaced by
            // this new one.
            val deviceId = generateDeviceId()

            // One editor carries all three values, so they land together; apply updates the
            // in-memory store at once and writes to disk asynchronously.
            prefs.edit()
                .putLong(KEY_INSTALL_TIME, now)
                .putLong(KEY_TRIAL_DURATION_MS, DEFAULT_TRIAL_DURATION_MS)
                .putString(KEY_DEVICE_ID, deviceId)
                .apply()

            Log.i(TAG, "License initialized: trial started (72h)")
        }
    }

    /**
     * Egyedi eszközazonosító lekérése, szükség esetén generálása.
     */
    fun getDeviceId(): String {
        // Lazy creation: a missing ID is generated and stored on first request, so repeated calls
        // return the same value.
        var id = prefs.getString(KEY_DEVICE_ID, null)
        if (id == null) {
            id = generateDeviceId()
            prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        }
        return id
    }

    /**
     * Hátralévő tesztidő ms-ban.
     */
    fun getTrialRemainingMs(): Long {
        // With no install time there is no trial, so the result is 0 rather than a full 72 hours.
        val installTime = prefs.getLong(KEY_INSTALL_TIME, 0L)
        if (installTime == 0L) return 0L

        val trialDuration = prefs.getLong(KEY_TRIAL_DURATION_MS, DEFAULT_TRIAL_DURATION_MS)
        val trialEnd = installTime + trialDuration
        // Clamped at zero: once the trial end has passed the result stays 0 instead of going
        // negative.
        return maxOf(trialEnd - System.currentTimeMillis(), 0L)
    }

    /**
     * Hátralévő licenc idő ms-ban.
     */
    fun getLicenseRemainingMs(): Long {
        // Zero means no server license was ever stored; the value is clamped like the trial
        // figure.
        val expiry = prefs.getLong(KEY_LICENSE_EXPIRY, 0L)
        if (expiry == 0L) return 0L
        return maxOf(expiry - System.currentTimeMillis(), 0L)
    }

    /**
     * Licenc lejárati időbélyege.
     */
    fun getLicenseExpiryTimestamp(): Long = prefs.getLong(KEY_LICENSE_EXPIRY, 0L)

    /**
     * Licenc token lekérése.
     */
    fun getLicenseToken(): String? = prefs.getString(KEY_LICENSE_TOKEN, null)

    /**
     * Szerver regisztráció (SYNC, háttérszálon hívni!).
     * Elküldi a SystemID-t a szervernek, ami visszaadja a licensz tokent és
     * a rang státuszt.
     *
     * @param systemId A SystemID az aktuális identitásból
     * @param publicKey Publikus kulcs (nem kerül elküldésre)
     * @return true sikerült a regisztráció
     */
    fun registerWithServer(systemId: String, publicKey: String): Boolean {
        // Throttle ellenőrzés
        val lastAttempt = prefs.getLong(KEY_LAST_REGISTRATION_ATTEMPT, 0L)
        // The same now is used both for the throttle check and for the request timestamp below.
        val now = System.currentTimeMillis()
        val isFirstTime = lastAttempt == 0L

        // Ha van admin registration extension, rövidebb throttle (5 perc), egyébként 30 perc
        val hasLicense = hasValidLicense()
        val isAdmin = hasElevatedRole()
        val throttleMs = if (hasRegistrationExtension()) FAST_REGISTRATION_THROTTLE_MS else SLOW_REGISTRATION_THROTTLE_MS
        // The throttle applies only to a non-elevated device that has tried before and currently
        // holds a valid license or extension; unlicensed and elevated devices always go on.
        // Example: extension active gives 300_000 ms; a last attempt 120 s ago gives delta
        // 120_000, which is less, so the call returns false.
        if (!isAdmin && !isFirstTime && hasLicense) {
            val delta = now - lastAttempt
            if (delta < throttleMs) {
                Log.d(TAG, "Registration throttled (last attempt ${delta/1000}s ago, throttle=${throttleMs/1000}s)")
                return false
            }
        }
        // Kísérlet időpontjának mentése
        prefs.edit().putLong(KEY_LAST_REGISTRATION_ATTEMPT, now).apply()

        return try {
            // The attempt time is already saved above, so a missing Android ID or any later
            // failure still counts towards the throttle.
            val androidId = android.provider.Settings.Secure.getString(
                appContext.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            ) ?: ""
            // A null ANDROID_ID becomes empty and ends the call with false before any network
            // traffic.
            if (androidId.isEmpty()) {
                Log.w(TAG, "Registration failed: no Android ID")
                return false
            }

            // Blocking I/O on the caller's thread, which is why this method must not run on the
            // main thread; timeouts cap the connect step at 10 s and each read at 15 s.
            val conn = java.net.URL(SERVER_REGISTER_URL).openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 10_000
            conn.readTimeout = 15_000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            // The API key header comes from SecretManager and is sent with every request to this
            // endpoint.
            conn.setRequestProperty("X-Calvotra-Key", app.calvotra.mesh.crypto.SecretManager.APP_API_KEY)

            val body = org.json.JSONObject().apply {
                put("action", "register")
                put("android_id", androidId)
                put("system_id", systemId)
                put("app_version", getAppVersion())
                put("device_model", android.os.Build.MODEL)
                put("android_version", android.os.Build.VERSION.RELEASE)
                // The server receives seconds, not milliseconds.
                put("timestamp", now / 1000)
            }

            // Writing and closing the body sends the request; reading responseCode then waits for
            // the server's status.
            conn.outputStream.use { os ->
                os.write(body.toString().toByteArray())
            }

            val code = conn.responseCode
            // Any non-200 status returns false and leaves every stored license value untouched.
            if (code == 200) {
                val resp = conn.inputStream.bufferedReader().use { it.readText() }
                val json = org.json.JSONObject(resp)
                // A 200 reply whose success field is false or missing is a failure; only the
                // server's error text is logged.
                if (json.optBoolean("success", false)) {
                    // A szerver által küldött licenc időtartama (napokban), default 7 nap
                    val licenseDays = json.optInt("license_days", 0)
                    // Only 1 to 30 days are accepted. Example: 14 gives 14 × 86_400_000 =
                    // 1_209_600_000 ms, while 0, a missing field or 45 fall back to 604_800_000 ms
                    // (7 days).
                    val durationMs = if (licenseDays in 1..30) {
                        licenseDays * 24L * 60 * 60 * 1000
                    } else {
                        SERVER_LICENSE_DURATION_MS
                    }
                    // The expiry is counted from when the reply arrived, not from the request's
                    // now.
                    val expiry = System.currentTimeMillis() + durationMs
                    // Replaces any previous token and expiry; a reply without a token still marks
                    // the device as licensed through the fallback string.
                    val token = json.optString("token", "server_licensed")

                    prefs.edit()
                        .putString(KEY_LICENSE_TOKEN, token)
                        .putLong(KEY_LICENSE_EXPIRY, expiry)
                        .apply()

                    // Ha elevated role, elmentés
                    val elevated = json.optBoolean("elevated", false)
                    // Only the reply's key names are logged, not their values.
                    val responseKeys = json.keys().asSequence().joinToString()
                    Log.i(TAG, "Registration response: elevated=$elevated, keys=$responseKeys")
                    // When elevated, the role tag, image URL and minimum name length are stored,
                    // and the admin avatar is generated synchronously on this thread. Otherwise
                    // those keys are removed, so getRole and getAvatarUrl return "" and
                    // getMinUsernameLength returns 3.
                    if (elevated) {
                        val roleTag = json.optString("role_tag", "")
                        val avatarUrl = json.optString("profile_image_url", "")
                        val minNameLen = json.optInt("min_name_len", 3)
                        Log.i(TAG, "Elevated role: tag=$roleTag, imageUrl=$avatarUrl, minNameLen=$minNameLen")
                        prefs.edit()
                            .putBoolean("elevated_status", true)
                            .putString("role_tag", roleTag)
                            .putString("profile_image_url", avatarUrl)
                            .putInt("min_name_len", minNameLen)
                            .apply()
                        // Admin avatar generálása helyben
                        generateAdminAvatarLocally(systemId)
                    } else {
                        prefs.edit()
                            .putBoolean("elevated_status", false)
                            .remove("role_tag")
                            .remove("profile_image_url")
                            .remove("min_name_len")
                            .apply()
                    }

                    // Peer elevated hash set elmentése
                    val peerHashes = json.optJSONArray("peer_hashes")
                    // A missing or empty array keeps the previously stored set; empty strings are
                    // skipped, and a non-empty array replaces the old set completely.
                    if (peerHashes != null && peerHashes.length() > 0) {
                        val hashSet = mutableSetOf<String>()
                        for (i in 0 until peerHashes.length()) {
                            val h = peerHashes.optString(i, "")
                            if (h.isNotEmpty()) hashSet.add(h)
                        }
                        prefs.edit().putStringSet("peer_hash_set", hashSet).apply()
                    }

                    // Peer roles: SHA256(peerId) → role_tag
                    val peerRoles = json.optJSONObject("peer_roles")
                    // Stored as a JSON string mapping the SHA-256 hex of a peer ID to its role
                    // tag, which getPeerRole reads; entries with empty roles are dropped, and a
                    // missing object leaves the old map in place.
                    if (peerRoles != null) {
                        val map = mutableMapOf<String, String>()
                        val keys = peerRoles.keys()
                        while (keys.hasNext()) {
                            val k = keys.next()
                            val v = peerRoles.optString(k, "")
                            if (v.isNotEmpty()) map[k] = v
                        }
                        prefs.edit().putString("peer_role_map",
                            org.json.JSONObject(map).toString()).apply()
                    }

                    // Admin aliases: role → alias
                    val adminAliases = json.optJSONObject("admin_aliases")
                    // Stored verbatim as JSON text; getAdminAlias and getRoleForAlias parse it on
                    // every call.
                    if (adminAliases != null) {
                        prefs.edit().putString("admin_aliases", adminAliases.toString()).apply()
                    }

                    // Registration extension
                    // > 0 = beállítás, 0 = visszavonás (kivéve a saját kiadásút)
                    val extension = json.optLong("registration_extension", 0L)
                    // A positive value overwrites any current extension and all its metadata, with
                    // the issuer recorded as "server" and a fresh "server-" message ID.
                    if (extension > 0L) {
                        val msgId = "server-${java.util.UUID.randomUUID()}"
                        prefs.edit()
                            .putLong(KEY_REGISTRATION_EXTENSION, extension)
                            .putString(KEY_REGISTRATION_EXTENSION_MSGID, msgId)
                            .putString(KEY_REGISTRATION_EXTENSION_ISSUED_BY, "server")
                            .putLong(KEY_REGISTRATION_EXTENSION_ISSUED_AT, System.currentTimeMillis())
                            .apply()
                        Log.i(TAG, "Registration extension from server: until=$extension msgId=$msgId")
                    } else {
                        // Szerver nem küldött (0): saját kiadású kiterjesztés marad, egyébként visszavonás
                        val cur = prefs.getLong(KEY_REGISTRATION_EXTENSION, 0L)
                        val curIssuedBy = prefs.getString(KEY_REGISTRATION_EXTENSION_ISSUED_BY, null)
                        // When the server sends 0, an extension whose issuer equals this systemId
                        // is kept. Any other active value, including one issued by "server" or
                        // "server-relay", has only its time reset to 0, which is enough for every
                        // check to see no extension.
                        if (cur > 0L && curIssuedBy == systemId) {
                            Log.i(TAG, "Keeping self-issued registration extension (server not aware yet)")
                        } else if (cur > 0L) {
                            prefs.edit().putLong(KEY_REGISTRATION_EXTENSION, 0L).apply()
                            Log.i(TAG, "Registration extension revoked by server (was $cur)")
                        }
                    }

                    Log.i(TAG, "Registration successful: expiry=$expiry (${durationMs/3600000}h, days=$licenseDays)")
                    // Runs synchronously before returning, so a first successful registration can
                    // also wait for a location fix and a second HTTP request.
                    sendInstallReportIfNeeded(systemId)
                    true
                } else {
                    Log.w(TAG, "Registration failed: ${json.optString("error", "unknown")}")
                    false
                }
            } else {
                Log.w(TAG, "Registration HTTP error: $code")
                false
            }
        } catch (e: Exception) {
            // Any exception, including a malformed JSON reply, yields false; values already
            // written earlier in this call stay stored.
            Log.e(TAG, "Registration error: ${e.message}")
            false
        }
    }

    /**
     * Egyszeri telepítési jelentés — koordináta, verzió, device info.
     * system_id utolsó 16 karaktere a flag kulcs.
     */
    private fun sendInstallReportIfNeeded(systemId: String) {
        // The flag is per identity, keyed by the last 16 characters of systemId (the whole ID if
        // shorter), so a new identity sends its own report once.
        val flagKey = "install_reported_${systemId.takeLast(16)}"
        if (prefs.getBoolean(flagKey, false)) return

        // Every failure in the report is only logged and never reaches registerWithServer's
        // result.
        try {
            // Csak ha van location engedély
            val location: android.location.Location? =
                if (androidx.core.content.ContextCompat.checkSelfPermission(
                        appContext, android.Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    // runBlocking holds the calling thread for up to 10_000 ms while waiting for a
                    // fresh location; without coarse location permission no location is requested
                    // and both coordinates are sent as 0.0.
                    kotlinx.coroutines.runBlocking {
                        app.calvotra.mesh.location.FreshLocationProvider.requestFresh(appContext, 10_000L)
                    }
                } else null
            // ~10km pontosság, hely nélkül 0.0
            val lat = if (location != null) Math.round(location.latitude * 10.0) / 10.0 else 0.0
            // Rounds to one decimal place. Example: latitude 47.4979 × 10 = 474.979, rounded to
            // 475, divided by 10 gives 47.5.
            val lon = if (location != null) Math.round(location.longitude * 10.0) / 10.0 else 0.0

            val conn = java.net.URL(SERVER_REGISTER_URL).openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 10_000
            conn.readTimeout = 10_000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("X-Calvotra-Key", app.calvotra.mesh.crypto.SecretManager.APP_API_KEY)

            val body = org.json.JSONObject().apply {
                put("action", "install_report")
                put("system_id", systemId)
                put("version", getAppVersion())
                put("device_model", android.os.Build.MODEL)
                put("android_version", android.os.Build.VERSION.RELEASE)
                put("lat", lat)
                put("lon", lon)
                put("timestamp", System.currentTimeMillis() / 1000)
            }

            conn.outputStream.use { os -> os.write(body.toString().toByteArray()) }
            // The flag is set only on HTTP 200, so a failed report is retried on the next
            // successful registration or relayed registration.
            if (conn.responseCode == 200) {
                prefs.edit().putBoolean(flagKey, true).apply()
                Log.i(TAG, "Install report sent")
            } else {
                Log.w(TAG, "Install report HTTP error: ${conn.responseCode}")
            }
            conn.disconnect()
        } catch (e: Exception) {
            Log.w(TAG, "Install report failed: ${e.message}")
        }
    }

    /** Van-e érvényes licenc (vagy aktív registration extension)? */
    fun hasValidLicense(): Boolean {
        // Same checks as the first half of getState, but without the install-time and trial steps.
        val ext = prefs.getLong(KEY_REGISTRATION_EXTENSION, 0L)
        if (ext > 0L && System.currentTimeMillis() < ext) return true
        val expiry = prefs.getLong(KEY_LICENSE_EXPIRY, 0L)
        return expiry > 0L && System.currentTimeMillis() < expiry
    }

    /**
     * Registration extension beállítása a megadott metaadatokkal.
     * 0 vagy kisebb érték visszavonja, és törli a metaadatokat.
     */
    fun setRegistrationExtension(
        extendedUntil: Long,
        msgId: String? = null,
        issuedBy: String? = null,
        issuedAt: Long = 0L
    ) {
        // Each field has its own apply; a null msgId or issuedBy, or an issuedAt of 0, leaves the
        // previous stored value in place.
        prefs.edit().putLong(KEY_REGISTRATION_EXTENSION, extendedUntil).apply()
        if (msgId != null) {
            prefs.edit().putString(KEY_REGISTRATION_EXTENSION_MSGID, msgId).apply()
        }
        if (issuedBy != null) {
            prefs.edit().putString(KEY_REGISTRATION_EXTENSION_ISSUED_BY, issuedBy).apply()
        }
        if (issuedAt > 0L) {
            prefs.edit().putLong(KEY_REGISTRATION_EXTENSION_ISSUED_AT, issuedAt).apply()
        }
        // Any value of 0 or below counts as revocation and removes all three metadata keys; the
        // stored time itself keeps the value that was passed in.
        if (extendedUntil > 0L) {
            Log.i(TAG, "Registration extension set: until=$extendedUntil (${java.text.SimpleDateFormat("yyyy.MM.dd HH:mm", java.util.Locale.getDefault()).format(java.util.Date(extendedUntil))})")
        } else {
            Log.i(TAG, "Registration extension revoked")
            // Revoked → metadata törlése
            prefs.edit()
                .remove(KEY_REGISTRATION_EXTENSION_MSGID)
                .remove(KEY_REGISTRATION_EXTENSION_ISSUED_BY)
                .remove(KEY_REGISTRATION_EXTENSION_ISSUED_AT)
                .apply()
        }
    }

    /**
     * Raw stored values; null or 0 when nothing was recorded or after a revocation.
     */
    fun getRegistrationExtensionMsgId(): String? = prefs.getString(KEY_REGISTRATION_EXTENSION_MSGID, null)
    fun getRegistrationExtensionIssuedBy(): String? = prefs.getString(KEY_REGISTRATION_EXTENSION_ISSUED_BY, null)
    fun getRegistrationExtensionIssuedAt(): Long = prefs.getLong(KEY_REGISTRATION_EXTENSION_ISSUED_AT, 0L)

    /**
     * Returns the stored end time even when it is already in the past; hasRegistrationExtension
     * below also checks the clock.
     */
    fun getRegistrationExtension(): Long = prefs.getLong(KEY_REGISTRATION_EXTENSION, 0L)

    /**
     * True only while the stored end time lies in the future; registerWithServer uses it to choose
     * the shorter throttle.
     */
    fun hasRegistrationExtension(): Boolean {
        val until = prefs.getLong(KEY_REGISTRATION_EXTENSION, 0L)
        return until > 0L && System.currentTimeMillis() < until
    }

    /**
     * Apply registration data received via mesh relay from a peer.
     * Mirrors what registerWithServer stores, without calling the registration endpoint.
     */
    fun applyRelayedRegistration(
        systemId: String,
        token: String,
        licenseExpiry: Long,
        elevated: Boolean,
        roleTag: String,
        profileImageUrl: String,
        minNameLen: Int,
        peerHashes: Set<String>,
        registrationExtension: Long
    ) {
        // Unlike the server path, licenseExpiry is stored exactly as received, as an absolute
        // timestamp, with no 1–30 day range check.
        prefs.edit()
            .putString(KEY_LICENSE_TOKEN, token)
            .putLong(KEY_LICENSE_EXPIRY, licenseExpiry)
            .apply()

        // Same elevated and non-elevated handling as registerWithServer, except that no avatar is
        // generated here.
        if (elevated) {
            prefs.edit()
                .putBoolean("elevated_status", true)
                .putString("role_tag", roleTag)
                .putString("profile_image_url", profileImageUrl)
                .putInt("min_name_len", minNameLen)
                .apply()
        } else {
            prefs.edit()
                .putBoolean("elevated_status", false)
                .remove("role_tag")
                .remove("profile_image_url")
                .remove("min_name_len")
                .apply()
        }

        // An empty set keeps the previously stored hashes; peer role map and admin aliases are not
        // touched by this path.
        if (peerHashes.isNotEmpty()) {
            prefs.edit().putStringSet("peer_hash_set", peerHashes).apply()
        }

        // Registration extension (ha > 0)
        if (registrationExtension > 0L) {
            // The issuer is "server-relay", which never equals a systemId, so a later server reply
            // with 0 will reset this extension.
            val msgId = "server-relay-${java.util.UUID.randomUUID()}"
            prefs.edit()
                .putLong(KEY_REGISTRATION_EXTENSION, registrationExtension)
                .putString(KEY_REGISTRATION_EXTENSION_MSGID, msgId)
                .putString(KEY_REGISTRATION_EXTENSION_ISSUED_BY, "server-relay")
                .putLong(KEY_REGISTRATION_EXTENSION_ISSUED_AT, System.currentTimeMillis())
                .apply()
            Log.i(TAG, "Relayed registration extension applied: until=$registrationExtension")
        }

        Log.i(TAG, "Relayed registration applied: expiry=$licenseExpiry elevated=$elevated")
        // Install report háttérszálon — az install_reported_* flag dedup-ol
        kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            // Launched in GlobalScope on the IO dispatcher, so it is not tied to any lifecycle and
            // the caller does not wait; the install_reported flag keeps it to one report per
            // identity.
            sendInstallReportIfNeeded(systemId)
        }
    }

    /** Elevated rang tulajdonosa? */
    fun hasElevatedRole(): Boolean = prefs.getBoolean("elevated_status", false)

    /** Role tag — vagy üres string */
    fun getRole(): String = prefs.getString("role_tag", "") ?: ""

    /** Avatar URL — üres string ha nincs elevated */
    fun getAvatarUrl(): String = prefs.getString("profile_image_url", "") ?: ""

    /** Minimális felhasználónévhossz — default 3, elevated esetén a szerver által megadott */
    fun getMinUsernameLength(): Int = if (hasElevatedRole()) prefs.getInt("min_name_len", 3) else 3

    /** Peer elevated status — hash-based ellenőrzés */
    fun isPeerElevated(peerId: String): Boolean {
        // An empty peer ID or an empty stored set always gives false without hashing.
        if (peerId.isEmpty()) return false
        val hashes = prefs.getStringSet("peer_hash_set", emptySet()) ?: emptySet()
        if (hashes.isEmpty()) return false
        // Stored hashes are lowercase hex, so they match only if the server sends them in the same
        // form hashSha256 produces.
        return hashes.contains(hashSha256(peerId))
    }

    /** Peer role_tag lekérdezése (vagy null) */
    fun getPeerRole(peerId: String): String? {
        if (peerId.isEmpty()) return null
        // No stored map, malformed JSON or an empty role all give null.
        val mapStr = prefs.getString("peer_role_map", null) ?: return null
        return try {
            val map = org.json.JSONObject(mapStr)
            val hash = hashSha256(peerId)
            map.optString(hash, "").ifEmpty { null }
        } catch (e: Exception) { null }
    }

    /** Admin alias lekérdezése role tag alapján */
    fun getAdminAlias(role: String): String? {
        // A role with no alias, an empty alias or unreadable JSON all give null.
        val aliasesStr = prefs.getString("admin_aliases", null) ?: return null
        return try {
            val aliases = org.json.JSONObject(aliasesStr)
            aliases.optString(role, "").ifEmpty { null }
        } catch (e: Exception) { null }
    }

    /**
     * Fordított keresés: admin alias → role.
     * Visszaadja a role-t ha az alias létezik, null egyébként.
     */
    fun getRoleForAlias(alias: String): String? {
        // Returns the first role whose alias equals the argument in the JSONObject's key order; if
        // two roles share an alias, which one wins depends on that order.
        val aliasesStr = prefs.getString("admin_aliases", null) ?: return null
        return try {
            val aliases = org.json.JSONObject(aliasesStr)
            val keys = aliases.keys()
            while (keys.hasNext()) {
                val role = keys.next()
                if (aliases.optString(role) == alias) return role
            }
            null
        } catch (e: Exception) { null }
    }

    /**
     * Visszaadja a megjelenítendő ID-t egy peer-hez:
     * - Admin alias, ha a peer role-jához van alias
     * - Különben az eredeti peerId
     */
    fun getDisplayIdForPeer(peerId: String): String {
        // Example: a peer whose hash maps to a role that has an alias is shown by that alias; a
        // peer with no role, or a role without an alias, is shown by its own ID.
        val role = getPeerRole(peerId) ?: return peerId
        val alias = getAdminAlias(role)
        return alias ?: peerId
    }

    /**
     * Szerver oldali ellenőrzés: a username az enyém-e?
     * Visszaadja: true = saját, false egyébként (hiba esetén is).
     */
    suspend fun isUsernameOwnedByMe(displayName: String?, systemId: String?): Boolean {
        // Switches to the IO dispatcher, so callers may suspend on the main thread; every path
        // that does not return true returns false.
        return kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            try {
                val url = java.net.URL("https://api.example/app/check_username.php")
                val conn = url.openConnection() as java.net.HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty("X-Calvotra-Key", app.calvotra.mesh.crypto.SecretManager.APP_API_KEY)

                val json = org.json.JSONObject().apply {
                    put("display_name", displayName)
                    // A null systemId is left out of the request; a null displayName is also
                    // absent, since JSONObject.put with null removes the key.
                    if (systemId != null) put("system_id", systemId)
                }
                conn.outputStream.use { it.write(json.toString().toByteArray()) }

                val code = conn.responseCode
                // On a non-200 status, reading inputStream throws, so the catch below returns
                // false.
                val resp = conn.inputStream?.bufferedReader()?.use { it.readText() }
                conn.disconnect()

                if (code == 200 && resp != null) {
                    val result = org.json.JSONObject(resp)
                    val owner = result.optString("owner", "")
                    // Both conditions are required; a missing field counts as not owned.
                    val available = result.optBoolean("available", false)
                    // owner=self ÉS available=true → enyém
                    owner == "self" && available
                } else {
                    false
                }
            } catch (e: Exception) {
                Log.w(TAG, "Username owner check error: ${e.message}")
                false
            }
        }
    }

    /**
     * Hashes the UTF-8 bytes of the input and returns 64 lowercase hex characters, the form used
     * for the peer hash set and peer role map keys.
     */
    private fun hashSha256(input: String): String {
        val digest = java.security.MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(input.toByteArray())
        val sb = StringBuilder()
        // %02x prints a negative byte as its unsigned value: byte -1 becomes "ff" and byte 10
        // becomes "0a".
        for (b in bytes) sb.append(String.format("%02x", b))
        return sb.toString()
    }

    /**
     * Tárolt avatar fájl:
     * - Lokális PNG fájl, ha létezik és nem üres
     * - null ha nincs
     */
    fun getAvatarFile(): java.io.File? {
        // Only checks that the file exists and is non-empty; the file is neither read nor decoded
        // here.
        val f = java.io.File(appContext.filesDir, "avatar_stored.png")
        return if (f.exists() && f.length() > 0L) f else null
    }

    /**
     * Admin avatarunk újragenerálása ha hiányzik — saját háttérszálon.
     * Csak elevated usereknek.
     */
    fun refreshAdminAvatarIfNeeded() {
        // Non-elevated users never trigger regeneration.
        if (!hasElevatedRole()) return
        val avatarFile = java.io.File(appContext.filesDir, "avatar_stored.png")
        // A file under 1000 bytes is treated as missing and regenerated.
        if (!avatarFile.exists() || avatarFile.length() < 1000) {
            // A plain thread, so the caller does not block; CryptoManager supplies the current
            // systemId.
            Thread {
                val systemId = CryptoManager(appContext).systemId
                generateAdminAvatarLocally(systemId)
            }.start()
        }
    }

    /**
     * Avatar generálása locally admin usereknek — IdenticonGenerator-rel.
     */
    private fun generateAdminAvatarLocally(systemId: String) {
        try {
            // Errors anywhere in generation or writing are only logged, and any previous file is
            // left as it was.
            val bitmap = app.calvotra.mesh.crypto.IdenticonGenerator.generateAdminAvatar(systemId)
            // PNG formátumban, titkosítva mentjük
            val out = java.io.ByteArrayOutputStream()
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)
            // The bitmap is recycled only after compression has copied it into the byte buffer.
            bitmap.recycle()
            val f = java.io.File(appContext.filesDir, "avatar_stored.png")
            // Overwrites the same file that getAvatarFile and refreshAdminAvatarIfNeeded check.
            SecureFileStore.writeEncrypted(f, out.toByteArray())
            Log.i(TAG, "Admin avatar generated locally: ${f.length()} bytes, systemId=$systemId")
        } catch (e: Exception) {
            Log.e(TAG, "Admin avatar generation error: ${e.message}")
        }
    }

    /**
     * Licenc törlése.
     */
    fun clearLicense() {
        // Only the server license is removed; the trial, registration extension and role data
        // remain, so getState can still report LICENSED or TRIAL_ACTIVE.
        prefs.edit()
            .remove(KEY_LICENSE_EXPIRY)
            .remove(KEY_LICENSE_TOKEN)
            .apply()
        Log.i(TAG, "License cleared")
    }

    /**
     * Egyedi eszközazonosító — random UUID (nem PII).
     */
    private fun generateDeviceId(): String {
        // A random UUID, so every fresh initialization gets a new ID unrelated to the hardware.
        return UUID.randomUUID().toString()
    }

    /**
     * Verzió lekérdezése a PackageManager-en keresztül.
     */
    fun getAppVersion(): String {
        return try {
            // Reads the version through the application-wide instance rather than appContext; any
            // failure and a null versionName both give "unknown".
            val context = CalvotraApp.instance
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
    }

    /**
     * Avatart tölt le az URL-ről és titkosítva elmenti a files könyvtárba.
     * Háttérszálon hívandó — hálózati I/O.
     */
    private fun fetchAvatar(avatarUrl: String) {
        try {
            val conn = java.net.URL(avatarUrl).openConnection() as java.net.HttpURLConnection
            conn.connectTimeout = 10_000
            conn.readTimeout = 15_000
            conn.setRequestProperty("User-Agent", "CalvotraApp")
            val code = conn.responseCode
            Log.i(TAG, "Avatar download: HTTP $code from $avatarUrl")
            if (code == 200) {
                val bytes = conn.inputStream.use { it.readBytes() }
                Log.i(TAG, "Avatar download: ${bytes.size} bytes received")
                if (bytes.isNotEmpty()) {
                    val f = java.io.File(appContext.filesDir, "avatar_stored.png")
                    SecureFileStore.writeEncrypted(f, bytes)
                    Log.i(TAG, "Avatar saved to ${f.absolutePath} (${f.length()} bytes)")
                }
            }
            conn.disconnect()
        } catch (e: Exception) {
            Log.e(TAG, "Avatar download error: ${e.message}")
        }
    }
}
