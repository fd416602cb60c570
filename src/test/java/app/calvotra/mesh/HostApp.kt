package app.calvotra.mesh

import stubs.androidkeystore.AndroidKeyStoreProvider

/**
 * The application the tests run: the app's own CalvotraApp on a host that first registers what a
 * device would have, the Android Keystore (robolectric.properties names this class).
 */
class HostApp : CalvotraApp() {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        AndroidKeyStoreProvider.useDevice("default")
        super.onCreate()
    }
}
