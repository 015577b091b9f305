/*
 * Tests the launcher's jobs: email login with session storage, a refused login, sign-up through
 * RegisterActivity, and Facebook sign-in. Facebook sign-in creates an account on first use and
 * logs it in on the next. Each test starts LoginActivity fresh with launch() or home(), and
 * follows the screens it opens with next. The session is read back through Preference.
 */
package com.zenmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.facebook.AccessToken;
import com.zenmerix.activity.FacbookGoogleSignup;
import com.zenmerix.activity.HomeActivity;
import com.zenmerix.activity.LoginActivity;
import com.zenmerix.activity.RegisterActivity;
import com.zenmerix.util.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: log in, sign up and Facebook sign-in from the launcher. */
public class LoginTest extends Jobs {

    private static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logsInAndStoresTheSession() {
        HomeActivity home = home();
        Preference preference = new Preference(home);
        assertTrue(preference.getIsLoggedIn());
        // The first account registered in a test gets the user id "1".
        assertEquals("1", preference.getSessionId());

        LoginActivity again = launch();
        // A second launch while logged in finishes at once and starts home without showing the
        // form.
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedLoginShowsTheMessageAndStoresNothing() {
        LoginActivity login = launch();
        type(login, R.id.email, "nobody@example.com");
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(new Preference(login).getIsLoggedIn());
        assertNull(new Preference(login).getSessionId());
        // A refused login keeps the launcher open and stores neither the flag nor a session id.
        assertFalse(login.isFinishing());
    }

    @Test
    public void signsUpFromTheLink() {
        click(launch(), R.id.signup);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.emailid, "bob@example.com");
        type(register, R.id.password, "secret");
        type(register, R.id.firstname, "Bob");
        pickDate(register, R.id.dob);
        assertEquals("2001-3-5", text(register, R.id.dob));
        click(register, R.id.signiupbtn);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);

        // Sending the same form again is refused as a duplicate email and opens no screen.
        click(register, R.id.signiupbtn);
        assertEquals("Email already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The new account can log in directly through the API, as user "1".
        assertTrue(post("getLogin", "email", "bob@example.com", "password", "secret").contains("\"userid\":\"1\""));
    }

    @Test
    public void facebookSignsUpANewAccountThenLogsItIn() {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-7"));
        click(launch(), R.id.facebook);
        FacbookGoogleSignup signup = next(FacbookGoogleSignup.class);
        // The Facebook id passed to the signup screen is the user id of the token set above.
        assertEquals("fb-7", signup.getIntent().getStringExtra("id"));
        type(signup, R.id.ud_id, "u1");
        click(signup, R.id.signupbutton);
        // Completing the signup clears the Facebook token and returns to the launcher.
        assertNull(AccessToken.getCurrentAccessToken());
        LoginActivity login = next(LoginActivity.class);

        AccessToken.setCurrentAccessToken(new AccessToken("fb-7"));
        click(login, R.id.facebook);
        // With the account now known, the same Facebook id logs straight in to home and stores
        // user "1" as the session.
        next(HomeActivity.class);
        assertEquals("1", new Preference(login).getSessionId());
    }
}
