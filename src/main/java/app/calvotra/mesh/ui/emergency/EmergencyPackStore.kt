package app.calvotra.mesh.ui.emergency

/**
 * The emergency pack kept on this device: PackDownloader stores the downloaded JSON as
 * `emergency_pack.json` in the app's files; its text is read back for the pack dialog.
 */
object EmergencyPackStore {

    /** The stored pack as text in the device's language ("" when none is stored or it can't be read). */
    suspend fun readText(activity: EmergencyNetworkActivity): String = readPackText(activity)
}
