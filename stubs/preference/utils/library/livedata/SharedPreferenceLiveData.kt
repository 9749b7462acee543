// Stand-in for the preference-utils LiveData library, which no registry here serves:
// a SharedPreferences value as LiveData, following changes of its key while observed.
package preference.utils.library.livedata

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

class SharedPreferenceLiveData<T>(
    private val prefs: SharedPreferences,
    private val key: String,
    private val default: T,
    private val read: SharedPreferences.(String, T) -> T
) : LiveData<T>() {

    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
        if (changed == key) value = prefs.read(key, default)
    }

    override fun onActive() {
        value = prefs.read(key, default)
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}

fun SharedPreferences.intLiveData(key: String, default: Int) =
    SharedPreferenceLiveData(this, key, default, SharedPreferences::getInt)

fun SharedPreferences.longLiveData(key: String, default: Long) =
    SharedPreferenceLiveData(this, key, default, SharedPreferences::getLong)

fun SharedPreferences.booleanLiveData(key: String, default: Boolean) =
    SharedPreferenceLiveData(this, key, default, SharedPreferences::getBoolean)

fun SharedPreferences.stringLiveData(key: String, default: String) =
    SharedPreferenceLiveData(this, key, default) { k, d -> getString(k, d) ?: d }
