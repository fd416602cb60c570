package app.calvotra.mesh.crypto

/** The form a phone number is hashed in: the rule of PhoneRegistration.normalizePhoneNumber. */
object PhoneHasher {
    fun normalize(phone: String): String = phone.replace(Regex("[\\s\\-()]"), "")
}
