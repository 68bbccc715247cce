/*
 * Drives the dashboard and the screens its menu opens through App, checking what they show against
 * the test service's data and the values cached in ObjectCache. Menu entries are reached by list
 * position: 0 About Stroke, 1 profile, 2 BMI, 3 nutritionist, 4 hospital, 6 logout. Several tests
 * empty the cache or swap the user to reach refusal paths, and one switches the app locale and
 * back.
 */
package com.renrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrorix.activity.AboutStrokeActivity1;
import com.renrorix.activity.AboutStrokeActivity2;
import com.renrorix.activity.AboutStrokeActivity3;
import com.renrorix.activity.BMIActivity;
import com.renrorix.activity.DashboardActivity;
import com.renrorix.activity.MainActivity;
import com.renrorix.activity.ProfileActivity;
import com.renrorix.entity.User;
import com.renrorix.util.ObjectCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        // Clears the cached user, patient and nutritionist and sets currentLocale back to "en"
        // before each test.
        App.reset();
    }

    private static String text(Activity activity, int view) {
        // Looks the view up from the window's decor view, so any view in the activity's layout is
        // reachable.
        return App.text(activity.getWindow().getDecorView(), view);
    }

    @Test
    public void dashboardLoadsProfileAndNutritionist() {
        // App.dashboard returns only once the nutritionist has loaded, so the cached nutritionist
        // asserted below is already filled.
        Activity dashboard = App.dashboard();
        assertEquals("Stroke Nutrition", dashboard.getTitle().toString());
        assertEquals("Mary Joseph", ObjectCache.patient.getName());
        assertEquals(64, ObjectCache.patient.getAge());
        assertEquals("Anna Mathew", ObjectCache.nutritionist.getName());

        ListView list = dashboard.findViewById(R.id.dashboardMenuListView);
        // There are seven entries, with Logout at position 6; getView builds that row directly
        // instead of scrolling to it.
        assertEquals(7, list.getAdapter().getCount());
        View logoutRow = list.getAdapter().getView(6, null, list);
        assertEquals("Logout", ((TextView) logoutRow.findViewById(R.id.dashboardTitle)).getText().toString());
        // The drawable is compared by the resource id it was created from, not by its pixels.
        assertEquals(R.drawable.logout, shadowOf(((ImageView) logoutRow.findViewById(R.id.dashboardIcon)).getDrawable()).getCreatedFromResId());

        Menu menu = new RoboMenu(dashboard);
        // Filling a RoboMenu through onCreateOptionsMenu checks the options menu titles without a
        // toolbar; clickMenuItem then selects Profile as a tap would.
        dashboard.onCreateOptionsMenu(menu);
        assertEquals("Profile", menu.findItem(R.id.profileMenuItem).getTitle().toString());
        assertEquals("Logout", menu.findItem(R.id.logoutMenuItem).getTitle().toString());
        shadowOf(dashboard).clickMenuItem(R.id.profileMenuItem);
        assertTrue(App.next(dashboard) instanceof ProfileActivity);
    }

    @Test
    public void profileSaveComesBackOnNextLoadAndPrefillsBmi() {
        Activity dashboard = App.dashboard();
        Activity profile = App.open(dashboard, 1);
        assertEquals("Mary Joseph", text(profile, R.id.patientFullName));
        assertEquals("101", text(profile, R.id.patientNutritionistId));
        App.type(profile, R.id.patientWeight, "70");
        App.type(profile, R.id.patientHeightInFeetAndInches, "5.5");
        // Blood sugar is kept as free text with its unit. Only activity level 2 is checked next,
        // so level 1 is expected back as "N".
        App.type(profile, R.id.patientBloodSugarLevel, "110 mg/dL");
        ((CheckBox) profile.findViewById(R.id.patientActivityLevel2)).setChecked(true);
        profile.findViewById(R.id.genderFemale).performClick();
        profile.findViewById(R.id.patientProfileSaveButton).performClick();
        App.waitForToast("Patient profile saved successfully.");

        // Clearing the cached patient and creating a new dashboard forces a fresh profile load, so
        // the values asserted below come from the service, not from memory.
        ObjectCache.patient = null;
        Activity next = App.start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
        App.waitFor(() -> ObjectCache.patient != null);
        assertEquals("70", ObjectCache.patient.getWeight());
        assertEquals("5.5", ObjectCache.patient.getHeightInFeet());
        assertEquals("110 mg/dL", ObjectCache.patient.getBloodSugarLevel());
        assertEquals("Y", ObjectCache.patient.getActivityLevel2());
        assertEquals("N", ObjectCache.patient.getActivityLevel1());
        assertEquals("Female", ObjectCache.patient.getGender());

        Activity bmi = App.open(next, 2);
        assertTrue(bmi instanceof BMIActivity);
        assertEquals("70", text(bmi, R.id.bmiWeight));
        assertEquals("5.5", text(bmi, R.id.bmiHeight));
        bmi.findViewById(R.id.calculateBMI).performClick();
        // 24.9 is 70 kg over the square of 5.5 ft (1.6764 m), about 24.91, rounded to one place.
        assertEquals("Your BMI Index is 24.9", text(bmi, R.id.yourBMI));
        assertEquals("Healthy Weight", text(bmi, R.id.bmiStatus));
    }

    @Test
    public void profileHeightFieldsConvertEachOther() {
        Activity profile = App.open(App.dashboard(), 1);
        EditText feet = profile.findViewById(R.id.patientHeightInFeetAndInches);
        EditText centimetres = profile.findViewById(R.id.patientHeightInCentimeters);
        feet.setText("5.5");
        // Each setText is followed by a key-up event on the same field, which the next assertion
        // expects to trigger the conversion.
        feet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        // 5.5 ft is 167.64 cm, shown rounded to 168.0; 180 cm is about 5.906 ft, shown as 5.9.
        assertEquals("168.0", centimetres.getText().toString());
        centimetres.setText("180");
        centimetres.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
        assertEquals("5.9", feet.getText().toString());
        feet.setText(".");
        feet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD));
        // A lone "." is not a number, so the other field keeps its last value, 180.
        assertEquals("180", centimetres.getText().toString());
        centimetres.setText(".");
        centimetres.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD));
        assertEquals(".", feet.getText().toString());
    }

    @Test
    public void profileSaveRefusedByServiceIsReported() {
        Activity profile = App.open(App.dashboard(), 1);
        User unknown = new User();
        unknown.setUserId(99999);
        // User id 99999 matches no account at the service, so the refusal comes from the service
        // rather than the form.
        ObjectCache.user = unknown;
        profile.findViewById(R.id.patientProfileSaveButton).performClick();
        App.waitForToast("Could not save patient profile");
    }

    @Test
    public void bmiBandsAndEmptyInput() {
        Activity bmi = App.open(App.dashboard(), 2);
        // Input is checked in order: weight, then height, then whether both are numbers, each with
        // its own toast.
        bmi.findViewById(R.id.calculateBMI).performClick();
        assertEquals("Please enter Weight", ShadowToast.getTextOfLatestToast());
        App.type(bmi, R.id.bmiWeight, "70");
        bmi.findViewById(R.id.calculateBMI).performClick();
        assertEquals("Please enter Height", ShadowToast.getTextOfLatestToast());
        App.type(bmi, R.id.bmiHeight, ".");
        bmi.findViewById(R.id.bmiHeight).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD));
        bmi.findViewById(R.id.calculateBMI).performClick();
        assertEquals("Please enter Weight and Height as numbers", ShadowToast.getTextOfLatestToast());

        App.type(bmi, R.id.bmiHeight, "5.5");
        // Each row holds a weight in kg, the expected BMI and the band, all at 5.5 ft; e.g. 50 /
        // 1.6764² ≈ 17.79 gives 17.8, Underweight.
        String[][] bands = {{"50", "17.8", "Underweight"}, {"80", "28.5", "Overweight"}, {"90", "32.0", "Obese"},
                {"105", "37.4", "Severely Obese"}, {"120", "42.7", "Morbidly Obese"}};
        for (String[] band : bands) {
            App.type(bmi, R.id.bmiWeight, band[0]);
            bmi.findViewById(R.id.calculateBMI).performClick();
            assertEquals("Your BMI Index is " + band[1], text(bmi, R.id.yourBMI));
            assertEquals(band[2], text(bmi, R.id.bmiStatus));
        }
    }

    @Test
    public void nutritionistAndHospitalShowCachedNutritionist() {
        Activity dashboard = App.dashboard();
        // Entries 3 and 4 both show the cached nutritionist, whose hospital fields fill the
        // hospital screen.
        Activity nutritionist = App.open(dashboard, 3);
        assertEquals("101", text(nutritionist, R.id.idField));
        assertEquals("Anna Mathew", text(nutritionist, R.id.nameField));
        assertEquals("+91 484 200 1001", text(nutritionist, R.id.phoneField));
        Activity hospital = App.open(dashboard, 4);
        assertEquals("H01", text(hospital, R.id.hospitalIdField));
        assertEquals("City General Hospital", text(hospital, R.id.hospitalNameField));
        assertEquals("12 MG Road, Kochi", text(hospital, R.id.hospitalAddressField));
    }

    @Test
    public void dashboardRefusesScreensWhoseDataIsNotLoaded() {
        Activity dashboard = App.dashboard();
        ListView list = dashboard.findViewById(R.id.dashboardMenuListView);
        // With both cached objects cleared, entries 3, 4 and 1 must each refuse with a toast
        // instead of opening a screen.
        ObjectCache.nutritionist = null;
        ObjectCache.patient = null;
        list.performItemClick(null, 3, 3);
        assertEquals("Nutritionist not found, make sure nutritionist is in the patient profile.", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 4, 4);
        assertEquals("Could not load Hospital details", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 1);
        assertEquals("Could not load Patient profile", ShadowToast.getTextOfLatestToast());
        // An empty started-activity queue shows that none of the three taps started anything.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void aboutStrokeOpensItsThreeDetailScreens() {
        Activity about = App.open(App.dashboard(), 0);
        // Html.fromHtml(...).toString() strips the string resource's markup so it matches the text
        // the view shows.
        assertEquals(Html.fromHtml(about.getString(R.string.stroke_content)).toString(), text(about, R.id.aboutStroke));
        assertEquals("About Stroke", ((CollapsingToolbarLayout) about.findViewById(R.id.toolbar_layout)).getTitle().toString());
        // Each row pairs a button on the About screen, the text view of the screen it opens and
        // the string resource that view must show; screens holds the matching classes at the same
        // index.
        int[][] details = {{R.id.about1, R.id.aboutStroke1, R.string.about_1_content},
                {R.id.about2, R.id.aboutStroke2, R.string.about_2_content}, {R.id.about3, R.id.aboutStroke3, R.string.about_3_content}};
        Class<?>[] screens = {AboutStrokeActivity1.class, AboutStrokeActivity2.class, AboutStrokeActivity3.class};
        for (int i = 0; i < 3; i++) {
            // All three detail screens start from the same About activity; App.next consumes each
            // started intent, so the next pass waits for a new one.
            about.findViewById(details[i][0]).performClick();
            Activity detail = App.next(about);
            assertEquals(screens[i], detail.getClass());
            assertEquals(Html.fromHtml(detail.getString(details[i][2])).toString(), text(detail, details[i][1]));
        }
    }

    @Test
    public void languageSwitchTogglesMalayalamDashboard() {
        Activity main = App.launch();
        // The switch sets the locale code to "ml" and restarts the sign-in screen.
        main.findViewById(R.id.languageSwitch).performClick();
        assertEquals("ml", ObjectCache.currentLocale);
        Activity restarted = App.next(main);
        assertTrue(restarted instanceof MainActivity);
        // A dashboard built after the switch must show a title and an entry 2 equal to the fixed
        // escaped strings below.
        Activity dashboard = App.dashboard();
        assertEquals("\u0d38\u0d4d\u0d1f\u0d4d\u0d30\u0d4b\u0d15\u0d4d\u0d15\u0d4d \u0d28\u0d4d\u0d2f\u0d42\u0d1f\u0d4d\u0d30\u0d40\u0d37\u0d7b",
                dashboard.getTitle().toString());
        ListView list = dashboard.findViewById(R.id.dashboardMenuListView);
        assertEquals("\u0d2c\u0d3f\u0d0e\u0d02\u0d10", list.getAdapter().getItem(2));

        // No App.reset runs in between, so it is the restarted screen's switch alone that returns
        // the code to "en" and the next dashboard's title to English.
        restarted.findViewById(R.id.languageSwitch).performClick();
        assertEquals("en", ObjectCache.currentLocale);
        assertEquals("Stroke Nutrition", App.dashboard().getTitle().toString());
    }

    @Test
    public void screensThatNothingStartsOpenThroughTheManifest() {
        Intent about4 = new Intent().setClassName("com.renrorix", "com.renrorix.activity.AboutStrokeActivity4");
        Intent record = new Intent().setClassName("com.renrorix", "com.renrorix.activity.PatientHealthRecordActivity");
        // A non-null resolveActivity shows that both activities are declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(about4, 0));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(record, 0));
        Activity about = App.start(about4);
        // The About 4 screen's text is read as the first child of the content frame, cast to
        // TextView.
        TextView content = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_4_content), content.getText().toString());
        App.start(record);
        // Started on its own, the health record screen shows this toast.
        assertEquals("Enter missing health records.", ShadowToast.getTextOfLatestToast());
    }
}
