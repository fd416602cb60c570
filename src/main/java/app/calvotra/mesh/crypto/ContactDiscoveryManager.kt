/*
 * Matches the device's phone contacts against registered users through PsiClient and keeps the
 * result in a process-wide cache that expires five minutes after it is stored. discoverContacts
 * checks the cache, then a busy flag, then the READ_CONTACTS permission, reads number-to-name
 * pairs with readContacts, and sends the numbers to PsiClient.discoverContacts. It then turns each
 * returned value back into a display name. The three volatile fields are shared by
 * discoverContacts, getCachedContactSystemIds and invalidateCache, and a cacheTimestamp of zero
 * marks the cache as unset.
 */
package app.calvotra.mesh.crypto

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.util.Log
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Ismerőselem összekapcsolás — PSI-alapú kapcsolat egyezés.
 */
object ContactDiscoveryManager {

    private const val TAG = "Calvotra/ContactDiscovery"
    /**
     * 300000 ms; the checks use a strict less-than, so a result stored at time t is served until
     * t+299999 and is expired at t+300000.
     */
    private const val CACHE_TTL_MS = 5 * 60 * 1000L // 5 perc

    /**
     * Keys are the keys of the map PsiClient returns; values are display names, or the PsiClient
     * value itself when no contact name was found for it.
     */
    @Volatile private var cachedContacts: Map<String, String> = emptyMap() // systemId → displayName
    @Volatile private var cacheTimestamp: Long = 0
    /**
     * While a run is active, any other caller immediately gets the current cache instead of
     * waiting for the new result.
     */
    @Volatile private var discoveryInProgress: Boolean = false

    /** Regisztrálja a saját telefonszámot a contact discovery szolgáltatásnál. */
    suspend fun registerOwnPhoneHash(context: Context, ownPhone: String, systemId: String): Boolean {
        return withContext(Dispatchers.IO) {
            PsiClient.registerPhone(context, ownPhone, systemId)
        }
    }

    /** Eltávolítja a saját regisztrációt a szerverről. */
    suspend fun unregisterOwnPhoneHash(context: Context, systemId: String): Boolean {
        return withContext(Dispatchers.IO) {
            PsiClient.unregisterPhone(context, systemId)
        }
    }

    /**
     * Felderíti az ismerősöket az eszköz kontaktlistájából PSI protokollal.
     * Az eredményt 5 percig cache-eli.
     */
    suspend fun discoverContacts(
        context: Context,
        ownSystemId: String
    ): Map<String, String> {
        return withContext(Dispatchers.IO) {
            // Cache ellenőrzés
            if (cacheTimestamp > 0 && System.currentTimeMillis() - cacheTimestamp < CACHE_TTL_MS) {
                // A fresh cache short-circuits everything, including the permission check.
                return@withContext cachedContacts
            }

            // Ne fusson párhuzamosan
            if (discoveryInProgress) return@withContext cachedContacts
            // Set before the try so that the finally block clears it on every exit path, including
            // the early permission return.
            discoveryInProgress = true

            try {
                // Ellenőrzés: van-e READ_CONTACTS jog
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                    // Returns without touching the cache or timestamp, so the next call retries
                    // the whole discovery.
                    return@withContext emptyMap()
                }

                // Ismerőselemek beolvasása (helyi ContentResolver)
                val contacts = readContacts(context)
                // An empty contact list is cached with a fresh timestamp, so PsiClient is not
                // called again for five minutes.
                if (contacts.isEmpty()) {
                    cachedContacts = emptyMap()
                    cacheTimestamp = System.currentTimeMillis()
                    return@withContext emptyMap()
                }

                // PSI egyeztetés a PsiClient-en keresztül
                val matches = PsiClient.discoverContacts(context, contacts.keys.toList(), ownSystemId)

                // systemId → név mapping
                val result = matches.mapValues { (_, hash) ->
                    contacts[hash] ?: hash
                }

                // The timestamp is written after the map, so a reader that sees the new time also
                // sees the new result.
                cachedContacts = result
                cacheTimestamp = System.currentTimeMillis()
                result
            } catch (e: Exception) {
                Log.e(TAG, "Ismerős felfedezés hiba: ${e.message}", e)
                // Returns the previous cache, which may be stale or empty, and leaves the
                // timestamp unchanged, so the next call tries again.
                cachedContacts
            } finally {
                discoveryInProgress = false
            }
        }
    }

    /**
     * Visszaadja az ismerőselemek system IDjait a cache-ből.
     * Ha a cache üres vagy lejárt, üres halmazt ad vissza.
     */
    fun getCachedContactSystemIds(): Set<String> {
        // Uses the same freshness rule as discoverContacts, so an expired map yields an empty set
        // even though its entries are still held.
        if (cacheTimestamp <= 0 || System.currentTimeMillis() - cacheTimestamp >= CACHE_TTL_MS) {
            return emptySet()
        }
        return cachedContacts.keys
    }

    /**
     * Cache érvénytelenítése (pl. kapcsolat változás).
     */
    fun invalidateCache() {
        // A zero timestamp fails both freshness checks, forcing the next discovery to run.
        cacheTimestamp = 0
        cachedContacts = emptyMap()
    }

    /**
     * Telefonszámok és nevek beolvasása az eszköz kontaktlistájából.
     */
    private fun readContacts(context: Context): Map<String, String> {
        val contacts = mutableMapOf<String, String>()
        val contentResolver = context.contentResolver

        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        )

        val cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            projection,
            null, null, null
        )

        cursor?.use {
            val numberIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val nameIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)

            while (it.moveToNext()) {
                // getColumnIndex returns -1 for a missing column, in which case no rows are
                // recorded.
                if (numberIndex >= 0) {
                    val number = it.getString(numberIndex) ?: continue
                    if (number.isBlank()) continue
                    // If the same number appears in several rows, the last row's name wins. A
                    // blank or missing name falls back to the number itself.
                    val name = if (nameIndex >= 0) it.getString(nameIndex) else null
                    // Kulcs: telefonszám, érték: név (vagy a szám, ha nincs név)
                    contacts[number] = name?.takeIf { n -> n.isNotBlank() } ?: number
                }
            }
        }
        return contacts
    }

    data class ContactMatch(val systemId: String)
}
