/*
 * Checks MenuRepository's settings on the process-wide DataStore. Each setter must be seen by both
 * its Flow and its synchronous getter, and sensitive values must be stored with an ENC: prefix and
 * read back plain. Unset keys must yield their defaults, an unprefixed value reads as stored, and
 * an ENC: value that does not decrypt reads as absent. The last two tests cover linked settings:
 * clearing the phone number also clears its verification, and an automatic status change overrides
 * a status not set by hand.
 */
package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.calvotra.mesh.TestHost
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The preferencesDataStore delegate keeps its first instance for the whole process, while
 * Robolectric gives each test a new Application: every test starts by clearing the store, so no
 * test depends on what another left there.
 */
@RunWith(RobolectricTestRunner::class)
class MenuRepositoryTest {
    private lateinit var context: Context
    private lateinit var repo: MenuRepository

    @Before
    fun setUp() = runBlocking {
        TestHost.installKeystore()
        context = RuntimeEnvironment.getApplication()
        repo = MenuRepository(context)
        context.dataStore.edit { it.clear() }
        // The block's last value becomes setUp's return type, and JUnit runs only void methods, so
        // the block must end in Unit.
        Unit
    }

    @Test
    fun settingWrittenBySetterIsReadByItsFlowAndSyncGetter() = runBlocking {
        repo.setVideoControlsTimeout(9)
        assertEquals(9, repo.videoControlsTimeout.first())
        assertEquals(9, repo.getVideoControlsTimeoutSync())

        repo.setVisStatusNet(MenuRepository.StatusVisibility.PUBLIC)
        assertEquals(MenuRepository.StatusVisibility.PUBLIC, repo.visStatusNet.first())
        assertEquals(MenuRepository.StatusVisibility.PUBLIC, repo.getVisStatusNetSync())
    }

    @Test
    fun encryptedSettingIsStoredWithEncPrefixAndReadBackPlain() = runBlocking {
        repo.setPhoneNumber("+36201234567")
        val stored = context.dataStore.data.first()[stringPreferencesKey("phone_number")]!!
        // The stored form must carry the prefix and must not contain the number's digits anywhere.
        assertTrue(stored.startsWith("ENC:") && !stored.contains("36201234567"))
        assertEquals("+36201234567", repo.phoneNumber.first())
        assertEquals("+36201234567", repo.getPhoneNumberSync())

        repo.addVisException(MenuRepository.VisType.STATUS, "peer-1")
        val storedSet = context.dataStore.data.first()[stringSetPreferencesKey("status_vis_exceptions")]!!
        // Each member of a string set is encrypted on its own, so the one stored member carries
        // the prefix.
        assertTrue(storedSet.single().startsWith("ENC:"))
        assertEquals(setOf("peer-1"), repo.getVisExceptionsSync(MenuRepository.VisType.STATUS))
    }

    @Test
    fun defaultsHoldWhenNothingIsStored() = runBlocking {
        assertEquals(true, repo.configCallAudioCompress.first())
        assertEquals(15, repo.serverConfigValidityDays.first())
        assertEquals("8k", repo.getConfigCallAudioQualitySync())
        // The defaults checked are: audio compression on, 15 days of server config validity, 8k
        // audio quality and no peers allowed GPS.
        assertEquals(emptySet<String>(), repo.gpsAllowedPeers.first())
    }

    @Test
    fun plainValueReadsAsStoredAndUndecryptableValueAsAbsent() = runBlocking {
        context.dataStore.edit { it[stringPreferencesKey("display_name")] = "Ann" }
        assertEquals("Ann", repo.getDisplayNameSync())
        context.dataStore.edit { it[stringPreferencesKey("display_name")] = "ENC:not-a-sealed-value" }
        assertNull(repo.getDisplayNameSync())
    }

    @Test
    fun clearingThePhoneNumberRemovesItAndItsVerification() = runBlocking {
        repo.setPhoneNumber("+36201234567")
        repo.setPhoneVerified(true)
        // Passing null removes the number, and the verified flag read afterwards must be false,
        // not the true set just before.
        repo.setPhoneNumber(null)
        assertNull(repo.getPhoneNumberSync())
        assertEquals(false, repo.getPhoneVerifiedSync())
    }

    @Test
    fun anAutomaticReturnToAvailableReplacesABusyThatWasNotSetByHand() = runBlocking {
        // Setting busy with manual = false is what lets setUserStatusAuto replace it.
        repo.setUserStatus(MenuRepository.UserStatus.BUSY, manual = false)
        repo.setUserStatusAuto(MenuRepository.UserStatus.AVAILABLE)
        assertEquals(MenuRepository.UserStatus.AVAILABLE, repo.getUserStatusSync())
    }
}
