/*
 * Checks AskForReviewPreferences on a Robolectric application context, writing the same
 * SharedPreferences file directly where a test must change a key itself. Time setters must store a
 * moment between the test's start and the check, and LiveData getters must deliver their default
 * first, then one value per change of their own key. Robolectric gives each test empty
 * preferences, so every test starts from the defaults.
 */
package com.aldevex.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AskForReviewPreferencesTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)
    /**
     * Taken when JUnit builds the instance for each test, so it marks that test's start and is the
     * lower bound assertNow accepts.
     */
    private val before = System.currentTimeMillis()

    /**
     * observeForever activates the LiveData, so the list gets the current value first and then one
     * entry per later emission; the observer is never removed.
     */
    private fun <T> seen(liveData: LiveData<T>) = mutableListOf<T>().also { list -> liveData.observeForever { list += it } }

    private fun assertNow(value: Long) = assertTrue(value in before..System.currentTimeMillis())

    @Test
    fun reviewPromptDateIsZeroThenNow() = with(AskForReviewPreferences) {
        assertEquals(0L, getLastPromptForAppReviewDate(context))
        setLastPromptForAppReviewDate(context)
        assertNow(getLastPromptForAppReviewDate(context))
    }

    @Test
    fun opinionPromptDateHasItsOwnKey() = with(AskForReviewPreferences) {
        setLastPromptForOpinionDate(context)
        assertNow(getLastPromptForOpinionDate(context))
        // Still 0 after the opinion date was set, which shows the two dates use different keys.
        assertEquals(0L, getLastPromptForAppReviewDate(context))
    }

    @Test
    fun positiveActionLiveDataShowsZeroThenTheTimeTaken() = with(AskForReviewPreferences) {
        val values = seen(getPositiveActionTakenLD(context))
        setPositiveActionTaken(context)
        assertEquals(0L, values[0])
        assertNow(values[1])
    }

    @Test
    fun dontAskAgainLiveDataFollowsItsKeyAndNoOther() = with(AskForReviewPreferences) {
        val values = seen(getDontAskForReviewAgainLD(context))
        prefs.edit().putBoolean("askForReview_DontShowAgain", true).apply()
        // A change to any other key must not emit, so the list stays two long.
        prefs.edit().putBoolean("otherFlag", false).apply()
        assertEquals(listOf(false, true), values)
    }

    @Test
    fun launchCountIsIncrementedStoredLoggedAndFollowed() = with(AskForReviewPreferences) {
        val logged = mutableListOf<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        })
        val values = seen(getAppLaunchCountLD(context))
        assertEquals(1, incrementAppLaunchCount(context))
        setAppLaunchCount(context, 4)
        assertEquals(5, incrementAppLaunchCount(context))
        assertEquals(5, getAppLaunchCount(context))
        // The initial 0 comes first, then one emission for each stored change: increment to 1, set
        // to 4, increment to 5.
        assertEquals(listOf(0, 1, 4, 5), values)
        assertEquals("User has opened the app 5 times.", logged.last())
    }

    @Test
    fun firstLaunchDateIsRecordedOnceAndThenKept() = with(AskForReviewPreferences) {
        assertEquals(0L, getAppLaunchFirstInstanceDate(context))
        setAppLaunchFirstInstanceDateIfNotAlreadySet(context)
        assertNow(getAppLaunchFirstInstanceDate(context))
        prefs.edit().putLong("appLaunchFirstInstanceDate", 42L).apply()
        // A date is already stored, so this call must leave the 42 in place.
        setAppLaunchFirstInstanceDateIfNotAlreadySet(context)
        assertEquals(42L, getAppLaunchFirstInstanceDate(context))
    }

    @Test
    fun userLikesAppLiveDataShowsUnknownThenTheStoredKey() = with(AskForReviewPreferences) {
        val values = seen(getUserLikesAppLD(context))
        prefs.edit().putString("askForReview_UserLikesApp", "likes").apply()
        assertEquals(listOf(UserLikesAppSentiment.UNKNOWN.key, "likes"), values)
    }
}
