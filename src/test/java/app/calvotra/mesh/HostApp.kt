/*
 * Prepares the host before the app's own Application start runs: it installs a keystore provider
 * on its default device, writes ANDROID_ID when the device.id property is set, and clears the
 * licence singleton's static instance.
 */
package app.calvotra.mesh

import android.provider.Settings
import app.calvotra.mesh.license.LicenseManager
import stubs.androidkeystore.AndroidKeyStoreProvider

/**
 * The application the tests run: the app's own CalvotraApp on a host that first registers what a
 * device would have, the Android Keystore and, when named, its ANDROID_ID (robolectric.properties names
 * this class).
 */
class HostApp : CalvotraApp() {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        AndroidKeyStoreProvider.useDevice("default")
        // the device's ANDROID_ID, when the run names one (the start command: each copy is another device)
        System.getProperty("device.id")?.let { Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, it) }
        // a fresh install: the licence an earlier test's application held is forgotten, its trial starts now
        TestHost.clearSingleton(LicenseManager::class.java)
        // The app's own start runs last, so it already finds the keystore, the ID and a null
        // licence instance.
        super.onCreate()
    }
}
