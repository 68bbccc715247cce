/*
 * Exercises account flows end to end through App: registration, sign-in, password reset and
 * logout, each against the test web service that App starts once and keeps across tests. Tests
 * wait for toasts and started activities instead of calling screen methods directly. Because the
 * service keeps accounts between tests, every registration uses a fresh name from
 * App.newLoginName.
 */
package com.renrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.renrorix.activity.DashboardActivity;
import com.renrorix.activity.MainActivity;
import com.renrorix.activity.ResetPasswordActivity;
import com.renrorix.util.ObjectCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Clears the cached user, patient, nutritionist and locale left by an earlier test and
        // points ObjectCache.baseUrl at the test service.
        App.reset();
    }

    @Test
    public void registeredPatientSignsInToDashboard() {
        String loginName = App.newLoginName();
        Activity register = App.register(loginName, "secret", "secret", "101");
        App.waitForToast("Patient registration successful, please login to continue.");
        // After a successful registration, the form starts the sign-in screen.
        assertTrue(App.next(register) instanceof MainActivity);

        Activity dashboard = App.next(App.signIn(loginName, "secret"));
        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals(loginName, ObjectCache.user.getUserName());
        // A successful sign-in must leave a cached user with a non-empty logout token.
        assertTrue(ObjectCache.user.getLogoutToken().length() > 0);
    }

    @Test
    public void wrongPasswordShowsServiceMessage() {
        String loginName = App.newLoginName();
        App.register(loginName, "secret", "secret", "101");
        App.waitForToast("Patient registration successful, please login to continue.");
        Activity main = App.signIn(loginName, "wrong");
        App.waitForToast("Sorry, unrecognized username or password.");
        // A refused sign-in starts no activity and leaves ObjectCache.user unset.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ObjectCache.user);
    }

    @Test
    public void registrationIsRefused() {
        Activity register = App.register(App.newLoginName(), "secret", "other", "101");
        App.waitForToast("Password doesn't match!");
        // Only the retype is corrected, so the next refusal comes from the age, 640.
        App.type(register, R.id.retypePasswordField, "secret");
        App.type(register, R.id.ageField, "640");
        register.findViewById(R.id.registerButton).performClick();
        App.waitForToast("Please enter a valid age.");
        assertNull(shadowOf(register).getNextStartedActivity());

        // Nutritionist id 999 is refused by the service, unlike 101.
        App.register(App.newLoginName(), "secret", "secret", "999");
        App.waitForToast("Invalid Nutritionist ID!");

        String loginName = App.newLoginName();
        App.register(loginName, "secret", "secret", "101");
        App.waitForToast("Patient registration successful, please login to continue.");
        // Registering the same login name a second time is refused.
        App.register(loginName, "secret", "secret", "101");
        App.waitForToast("User account already exists, please check and continue");
    }

    @Test
    public void passwordResetForKnownAndUnknownMail() {
        String loginName = App.newLoginName();
        App.register(loginName, "secret", "secret", "101");
        App.waitForToast("Patient registration successful, please login to continue.");

        Activity main = App.launch();
        main.findViewById(R.id.resetPasswordText).performClick();
        Activity reset = App.next(main);
        assertTrue(reset instanceof ResetPasswordActivity);
        reset.findViewById(R.id.resetPasswordButton).performClick();
        // An empty field is refused before any request goes out.
        App.waitForToast("Please enter email");

        App.type(reset, R.id.resetEmailField, "nobody@example.org");
        reset.findViewById(R.id.resetPasswordButton).performClick();
        App.waitForToast("Unrecognized email address.");
        // A refusal from the service keeps the reset screen open.
        assertFalse(reset.isFinishing());

        App.type(reset, R.id.resetEmailField, loginName + "@example.org");
        reset.findViewById(R.id.resetPasswordButton).performClick();
        App.waitForToast("Password reset instructions have been sent to " + loginName + "@example.org.");
        // Only the success path calls finish().
        assertTrue(reset.isFinishing());
    }

    @Test
    public void logoutReturnsToSignIn() {
        Activity dashboard = App.dashboard();
        ListView menu = dashboard.findViewById(R.id.dashboardMenuListView);
        // Row 6 of the dashboard menu is Logout; it must open sign-in, clear the cached user and
        // finish the dashboard.
        menu.performItemClick(null, 6, 6);
        assertTrue(App.next(dashboard) instanceof MainActivity);
        App.waitForToast("Logout successful.");
        assertNull(ObjectCache.user);
        assertTrue(dashboard.isFinishing());
    }
}
