package ie.velrato.android.rtejr.models;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Seeds missing keys in the default SharedPreferences. Keys already present keep their stored
 * values.
 */
public class SharedPreference {

    private static final int INITIAL_LOCAL_STORAGE_VALUE = 500;

    private Activity mContext;

    //Set the Default Settings for the Shared Preferences
    public void setDefaultSettingsForSharedPreferences(Activity context) {
        // The helpers below read mContext, so it has to be assigned before any of them run.
        mContext = context;
        //check if each setting has default value 'false' in shared preference. If it does not, add it and set default value as 'false'
        addDefaultFalseForKeyIfDoesNotExist("cellular_streaming_on");
        addDefaultFalseForKeyIfDoesNotExist("continuous_play_on");
        addDefaultFalseForKeyIfDoesNotExist("background_audio_on");
        addDefaultFalseForKeyIfDoesNotExist("cellular_downloads_on");

        //check if each setting has default value '500' in shared preference. If it does not, add it and set default value as '500'
        addDefaultLocalStorageValueIfDoesNotExist("local_storage");
    }

    //if a key does not exist, add it and set this to false
    private void addDefaultFalseForKeyIfDoesNotExist(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The contains check is what keeps a stored user choice. Without it, every call would
        // reset the key to false.
        if (!sharedPreferences.contains(key)) {
            addSettingToSharedPrefs(key, false);
        }
    }

    //if a key does not exist, add it and set this to INITIAL_LOCAL_STORAGE_VALUE
    private void addDefaultLocalStorageValueIfDoesNotExist(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (!sharedPreferences.contains(key)) {
            // Stored with putInt, so later reads of this key must use getInt. Reading it with
            // getBoolean throws ClassCastException.
            addSettingToSharedPrefs(key, INITIAL_LOCAL_STORAGE_VALUE);
        }
    }

    //add boolean preference
    private void addSettingToSharedPrefs(String key, boolean value) {
        // Commit() writes synchronously on the calling thread and returns only after the write
        // finishes.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
    }

    //add integer preference
    private void addSettingToSharedPrefs(String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(key, value).commit();
    }
}
