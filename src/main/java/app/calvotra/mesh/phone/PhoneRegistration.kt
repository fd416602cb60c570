package app.calvotra.mesh.phone

import android.content.Context
import android.util.Log
import app.calvotra.mesh.data.prefs.MenuRepository

/**
 * MeshSMS — Telefonszám regisztráció.
 *
 * A számot lokálisan tárolja, és a beállított PSI callback-en keresztül
 * továbbítja a mesh registry felé.
 */
class PhoneRegistration(private val context: Context) {

    companion object {
        private const val TAG = "Calvotra/PhoneRegistration"
    }

    private val settings = MenuRepository(context)

    // ── Verifikáció ────────────────────────────────────────────────────

    /**
     * Ellenőrzi a telefonszám formátumát: "+" után 8–15 számjegy.
     * Elfogadott: +36701234567, +36-70-123-4567, +36 70 123 4567
     */
    fun isValidPhoneNumber(phone: String): Boolean {
        // Spaces, hyphens and parentheses are stripped first, so "+36-70-123-4567" checks as
        // "+36701234567": eleven digits after the plus, within the allowed 8 to 15.
        val normalized = phone.replace(Regex("[\\s\\-()]"), "")
        // Every character after the leading "+" must be a digit. A second "+" or any letter fails,
        // and so does "+" alone.
        return normalized.startsWith("+") &&
                normalized.drop(1).all { it.isDigit() } &&
                normalized.drop(1).length >= 8 &&
                normalized.drop(1).length < 16
    }

    /**
     * Normalizálja a telefonszámot: eltávolítja a szóközöket, kötőjeleket, zárójeleket.
     */
    fun normalizePhoneNumber(phone: String): String =
        phone.replace(Regex("[\\s\\-()]"), "")

    // ── Regisztráció ───────────────────────────────────────────────────

    /**
     * Regisztrálja a telefonszámot.
     *
     * Lokálisan eltárolja és megerősítettnek jelöli, majd meghívja a PSI register callback-et.
     *
     * @return true = sikeres, false = érvénytelen formátum
     */
    suspend fun registerPhoneNumber(phoneNumber: String): Boolean {
        val normalized = normalizePhoneNumber(phoneNumber)

        // The number is already normalized here, so the stored value and the value passed to the
        // callback carry no separators.
        if (!isValidPhoneNumber(normalized)) {
            Log.w(TAG, "Érvénytelen telefonszám formátum: $normalized")
            return false
        }

        // 1. Helyi tárolás — mindig
        settings.setPhoneNumber(normalized)
        // The number is marked verified as soon as its format passes. No other check runs before
        // this flag is set.
        settings.setPhoneVerified(true)

        // 2. PSI mesh registry feltöltése
        registerPhoneOnServer(normalized)

        // True means the number was stored locally. It does not mean the registry callback ran or
        // succeeded, because callback errors are only logged.
        return true
    }

    /**
     * Eltávolítja a regisztrált telefonszámot.
     */
    suspend fun removePhoneNumber() {
        settings.setPhoneNumber(null)
        settings.setPhoneVerified(false)
        unregisterPhoneFromServer()
    }

    // ── PSI mesh registry ──────────────────────────────────────────────

    /** Callback-ek a register/unregister ágakhoz. */
    private var psiRegisterCallback: ((String) -> Unit)? = null
    /**
     * Both callbacks stay null until setPsiCallbacks is called. Until then, register and remove
     * only change local storage.
     */
    private var psiUnregisterCallback: (() -> Unit)? = null

    /** Beállítja a PSI register/unregister callback-eket. */
    fun setPsiCallbacks(onRegister: (String) -> Unit, onUnregister: () -> Unit) {
        psiRegisterCallback = onRegister
        psiUnregisterCallback = onUnregister
    }

    private fun registerPhoneOnServer(phone: String) {
        try {
            // Catching here keeps a failing callback from undoing or aborting the local save that
            // already happened.
            psiRegisterCallback?.invoke(phone)
        } catch (e: Exception) {
            Log.w(TAG, "PSI regisztráció callback hiba: ${e.message}")
        }
    }

    private fun unregisterPhoneFromServer() {
        try {
            psiUnregisterCallback?.invoke()
        } catch (e: Exception) {
            Log.w(TAG, "PSI unregister callback hiba: ${e.message}")
        }
    }

    // ── Lekérdezés ─────────────────────────────────────────────────────

    suspend fun getPhoneNumber(): String = settings.getPhoneNumberSync() ?: ""

    suspend fun isPhoneVerified(): Boolean = settings.getPhoneVerifiedSync()
}
