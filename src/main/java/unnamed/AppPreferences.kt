package unnamed

import androidx.datastore.preferences.core.booleanPreferencesKey

object AppPreferences {
    /** The consent the privacy dialog records (same key as PreferenceKeys.privacyConsent). */
    val privacyAccepted = booleanPreferencesKey("privacyConsent")
}
