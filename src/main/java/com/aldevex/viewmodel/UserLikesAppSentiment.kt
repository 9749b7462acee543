package com.aldevex.viewmodel

/** The user's answer to "do you like the app?", stored as its key string. */
enum class UserLikesAppSentiment(val key: String) {
    UNKNOWN("unknown")
}
