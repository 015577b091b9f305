package com.zenmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenmerix.activity.HomeActivity;
import com.zenmerix.activity.LoginActivity;
import com.zenmerix.util.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Jobs {

    @Test
    public void logsInAndStoresTheSession() {
        HomeActivity home = home();
        Preference preference = new Preference(home);
        assertTrue(preference.getIsLoggedIn());
        assertEquals("1", preference.getSessionId());
    }
}
