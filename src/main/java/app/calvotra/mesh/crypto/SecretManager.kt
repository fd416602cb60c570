package app.calvotra.mesh.crypto

/**
 * The app's keys and ids. The values a release build carries are kept out of this tree; these are
 * plainly named local values for development and tests. None of them is a licence.
 */
object SecretManager {
    /** Sent as the API-key header to the app's servers. */
    const val APP_API_KEY = "local-development-api-key"

    /** The system id the server speaks under on the mesh. */
    const val SERVER_SYSTEM_ID = "ND-LOCAL-SERVER"

    /** Salt hashed with the device id into this device's system id. */
    const val SYSTEM_ID_SALT = "local-development-system-id-salt"

    /** Seed of the HMAC key every mesh packet is authenticated with. */
    const val HMAC_SEED = "local-development-hmac-seed"

    /** Shared secret of relay-to-relay payload encryption. */
    const val RELAY_KEY = "local-development-relay-key"
}
