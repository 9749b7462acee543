/*
 * Calls each AskForReviewPreferences setter once on the Robolectric application context, then
 * prints what the getters return, asserting nothing. Every LiveData getter gets an empty
 * observeForever first, which activates it before its value is read.
 */
package com.aldevex.viewmodel

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AskForReviewPreferencesExample {

    @Test
    fun run() = with(AskForReviewPreferences) {
        val context = RuntimeEnvironment.getApplication()
        setLastPromptForAppReviewDate(context)
        setLastPromptForOpinionDate(context)
        setPositiveActionTaken(context)
        setAppLaunchFirstInstanceDateIfNotAlreadySet(context)
        println("review prompt: " + getLastPromptForAppReviewDate(context))
        println("opinion prompt: " + getLastPromptForOpinionDate(context))
        println("positive action: " + getPositiveActionTakenLD(context).apply { observeForever {} }.value)
        println("don't ask again: " + getDontAskForReviewAgainLD(context).apply { observeForever {} }.value)
        // The printed count is the value this increment returns, so the run also changes the
        // stored count.
        println("launch count: " + incrementAppLaunchCount(context))
        println("first launch: " + getAppLaunchFirstInstanceDate(context))
        println("user likes app: " + getUserLikesAppLD(context).apply { observeForever {} }.value)
    }
}
