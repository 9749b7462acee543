/*
 * Keeps the app-review prompt state in the private "APP_PREFS" shared preferences file: prompt
 * timestamps, the launch count, the first-launch time and the user's sentiment. Setters write with
 * apply(), and the LiveData getters observe the same keys the setters write. For example,
 * setPositiveActionTaken updates the key that getPositiveActionTakenLD observes.
 */
package com.aldevex.viewmodel

import android.content.Context

import preference.utils.library.livedata.SharedPreferenceLiveData
import preference.utils.library.livedata.booleanLiveData
import preference.utils.library.livedata.intLiveData
import preference.utils.library.livedata.longLiveData
import preference.utils.library.livedata.stringLiveData
import timber.log.Timber

object AskForReviewPreferences {

    /**
     * Stores the current epoch milliseconds. apply() updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    fun setLastPromptForAppReviewDate(context: Context) {
        context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit()
            .putLong("askForReview_LastPromptDate", System.currentTimeMillis())
            .apply()
    }

    /**
     * Returns 0 when no prompt time has been stored yet.
     */
    fun getLastPromptForAppReviewDate(context: Context): Long {
        return context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).getLong("askForReview_LastPromptDate", 0)
    }

    @JvmStatic
    fun setPositiveActionTaken(context: Context) {
        context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit()
            .putLong("askForReview_PositiveActionTaken", System.currentTimeMillis())
            .apply()
    }

    /**
     * A value of 0L means no positive action has been recorded yet.
     */
    fun getPositiveActionTakenLD(context: Context): SharedPreferenceLiveData<Long> {
        val sharedPrefs = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)
        return sharedPrefs.longLiveData("askForReview_PositiveActionTaken", 0L)
    }

    /**
     * Emits false until the key is set.
     */
    fun getDontAskForReviewAgainLD(context: Context): SharedPreferenceLiveData<Boolean> {
        val sharedPrefs = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)
        return sharedPrefs.booleanLiveData("askForReview_DontShowAgain", false)
    }

    fun setLastPromptForOpinionDate(context: Context) {
        context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit()
            .putLong("promptForOpinion_LastPromptDate", System.currentTimeMillis())
            .apply()
    }

    fun getLastPromptForOpinionDate(context: Context): Long {
        return context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).getLong("promptForOpinion_LastPromptDate", 0)
    }

    fun setAppLaunchCount(context: Context, value: Int) {
        context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit()
            .putInt("appLaunchCount", value)
            .apply()
    }

    fun getAppLaunchCount(context: Context): Int {
        return context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).getInt("appLaunchCount", 0)
    }

    fun getAppLaunchCountLD(context: Context): SharedPreferenceLiveData<Int> {
        val sharedPrefs = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)
        return sharedPrefs.intLiveData("appLaunchCount", 0)
    }

    /**
     * Reads the stored count, adds one, writes it back and returns it. A stored 4 becomes 5, and a
     * fresh install goes from 0 to 1.
     */
    fun incrementAppLaunchCount(context: Context): Int {
        val currentCount = getAppLaunchCount(context)
        val newCount = currentCount + 1
        Timber.i("User has opened the app $newCount times.")
        setAppLaunchCount(context, newCount)
        return newCount
    }

    fun getAppLaunchFirstInstanceDate(context: Context): Long {
        return context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).getLong("appLaunchFirstInstanceDate", 0)
    }

    /**
     * Treats 0 as unset, so only the first call while the value is 0 records a time and later
     * calls leave it unchanged.
     */
    fun setAppLaunchFirstInstanceDateIfNotAlreadySet(context: Context) {
        if (getAppLaunchFirstInstanceDate(context) == 0L) {
            context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit()
                .putLong("appLaunchFirstInstanceDate", System.currentTimeMillis())
                .apply()
        }
    }

    object DefaultValues {
        val defaultSentiment = UserLikesAppSentiment.UNKNOWN
    }

    /**
     * Stores the sentiment as its string key and emits UNKNOWN's key until a value is saved.
     */
    fun getUserLikesAppLD(context: Context): SharedPreferenceLiveData<String> {
        val sharedPrefs = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)
        return sharedPrefs.stringLiveData("askForReview_UserLikesApp", DefaultValues.defaultSentiment.key)
    }

}
