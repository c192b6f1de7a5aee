/*
 * Checks that the application the test runner builds is CoreVideoApp. Its start must already have
 * created the prefs manager, whose writes land in the default shared preferences, and initialized
 * the Facebook SDK.
 */
package com.velsavex.videolib;

import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.velsavex.corephoto.share.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreVideoAppTest {

    @Test
    public void startSetsUpPreferencesAndFacebookBeforeTheFirstScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CoreVideoApp);

        PrefsManager.peekInstance().putInt("PREF_NUM_OF_OPENED", 3);

        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("PREF_NUM_OF_OPENED", 0));
        assertTrue(FacebookSdk.isInitialized());
    }
}
