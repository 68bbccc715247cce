package com.renrorix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorix.stubs.WebServiceStub;
import com.renrorix.util.ObjectCache;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a device would, against the web service stand-in: starts the manifest's
 * launcher activity, follows the activities that it starts, and waits for the service's answers.
 */
public class App {

    private static WebServiceStub service;
    private static int patients;

    /**
     * Starts the stand-in once, points the app at it and clears what an earlier test cached; creates
     * the Picasso provider that the manifest declares, as a device does.
     */
    public static void reset() throws IOException {
        if (service == null) service = WebServiceStub.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        ObjectCache.baseUrl = service.baseUrl();
        ObjectCache.user = null;
        ObjectCache.patient = null;
        ObjectCache.nutritionist = null;
        ObjectCache.currentLocale = "en";
    }

    public static String newLoginName() {
        return "patient" + (++patients) + "_" + System.nanoTime();
    }

    /** Opens the app from the launcher, dropping the starts that earlier screens asked for. */
    public static Activity launch() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.renrorix");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0);
        return start(intent.setClassName("com.renrorix", info.activityInfo.name));
    }

    /** Starts the activity of the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Waits until the activity starts another, then starts that one. */
    public static Activity next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper, where Volley and Picasso deliver, as time passes until done holds. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        if (!done.getAsBoolean()) fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps that entry of the dashboard's list and starts the screen that it opens. */
    public static Activity open(Activity dashboard, int entry) {
        ((ListView) dashboard.findViewById(R.id.dashboardMenuListView)).performItemClick(null, entry, entry);
        return next(dashboard);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Fills in the registration form from the sign-in screen and sends it. */
    public static Activity register(String loginName, String password, String retype, String nutritionistId) {
        Activity main = launch();
        main.findViewById(R.id.newPatientText).performClick();
        Activity register = next(main);
        type(register, R.id.nameField, "Mary Joseph");
        type(register, R.id.loginName, loginName);
        type(register, R.id.emailField, loginName + "@example.org");
        type(register, R.id.passwordField, password);
        type(register, R.id.retypePasswordField, retype);
        type(register, R.id.ageField, "64");
        type(register, R.id.nutritionistId, nutritionistId);
        register.findViewById(R.id.registerButton).performClick();
        return register;
    }

    public static Activity signIn(String loginName, String password) {
        Activity main = launch();
        type(main, R.id.emailField, loginName);
        type(main, R.id.passwordField, password);
        main.findViewById(R.id.signInButton).performClick();
        return main;
    }

    /** Registers a new patient of nutritionist 101, signs in and waits for the dashboard's loads. */
    public static Activity dashboard() {
        String loginName = newLoginName();
        register(loginName, "secret", "secret", "101");
        waitForToast("Patient registration successful, please login to continue.");
        Activity dashboard = next(signIn(loginName, "secret"));
        waitFor(() -> ObjectCache.nutritionist != null);
        return dashboard;
    }
}
