/*
 * Builds the post-login home screen: a seven-row menu list with labels in the current locale,
 * whose taps open other screens. It also loads the patient profile and the linked nutritionist
 * into ObjectCache in the background. onCreate applies the locale, inflates the layout and,
 * through setUIComponent, queues a Volley GET for the profile. When that succeeds, it stores
 * ObjectCache.patient and then queues a second GET, keyed by the patient's nutritionist id, that
 * fills ObjectCache.nutritionist. The Profile, Nutritionist and Hospital rows check those cache
 * fields when tapped, so they open only after the matching responses have arrived. Logout posts to
 * the server and, on success or failure, clears ObjectCache.user, opens MainActivity and finishes.
 */
package com.renrorix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrorix.R;
import com.renrorix.adapter.DashboardListAdapter;
import com.renrorix.entity.Nutritionist;
import com.renrorix.entity.Patient;
import com.renrorix.entity.User;
import com.renrorix.util.LocaleUtil;
import com.renrorix.util.ObjectCache;
import com.renrorix.util.Utils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares data with other screens only through ObjectCache static fields: user, patient,
 * nutritionist and currentLocale.
 */
public class DashboardActivity extends AppCompatActivity {

	/**
	 * Row position in this list is the index into the parallel title, description and icon arrays
	 * built in loadDashboardMenu.
	 */
	private ListView dasboardListView;

	/**
	 * Created in setUIComponent. The profile, nutritionist and logout requests all go through this
	 * queue, which is stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	/**
	 * Shown while the profile load or logout is in flight and hidden again by their callbacks.
	 */
	private ProgressBar progressBar;

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout. Called
	 * earlier, both view fields would be null.
	 */
	private void setUIComponent() {
		requestQueue = Volley.newRequestQueue(this);
		progressBar = findViewById(R.id.dashboardProgressBar);
		dasboardListView = findViewById(R.id.dashboardMenuListView);
		Utils.progressBar(progressBar, true);
		// This only queues the request. ObjectCache.patient and ObjectCache.nutritionist are
		// filled later, on Volley's response callbacks, where the progress bar is hidden.
		loadPatientProfile();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The locale is applied to the resources before super.onCreate and setContentView, so the
		// inflated layout and resource strings follow ObjectCache.currentLocale.
		LocaleUtil.setLocale(ObjectCache.currentLocale, getResources());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		// The match ignores case, so "ML" also selects the localized title. Any other value falls
		// back to English.
		if (ObjectCache.currentLocale.equalsIgnoreCase("ml")) {
			setTitle("\u0d38\u0d4d\u0d1f\u0d4d\u0d30\u0d4b\u0d15\u0d4d\u0d15\u0d4d \u0d28\u0d4d\u0d2f\u0d42\u0d1f\u0d4d\u0d30\u0d40\u0d37\u0d7b");
		} else {
			setTitle("Stroke Nutrition");
		}
		// setUIComponent must come first, because loadDashboardMenu uses dasboardListView, which
		// is assigned there.
		setUIComponent();
		loadDashboardMenu();
	}

	@Override
	protected void onDestroy() {
		// The queue's worker threads are stopped with the screen
		requestQueue.stop();
		super.onDestroy();
	}

	private void loadDashboardMenu() {
		// title, description and icon below are parallel seven-entry arrays. Index i describes the
		// row at list position i, and the click switch relies on that order in both locales.
		String[] title;
		String[] description;
		if (ObjectCache.currentLocale.equalsIgnoreCase("ml")){
			title = new String[]{
					"\u0d38\u0d4d\u0d1f\u0d4d\u0d30\u0d4b\u0d15\u0d4d\u0d15\u0d3f\u0d28\u0d46\u0d15\u0d4d\u0d15\u0d41\u0d31\u0d3f\u0d1a\u0d4d\u0d1a\u0d4d",
					"\u0d2a\u0d4d\u0d30\u0d46\u0d3e\u0d2b\u0d48\u0d7d",
					"\u0d2c\u0d3f\u0d0e\u0d02\u0d10",
					"\u0d2a\u0d4b\u0d37\u0d15\u0d3e\u0d39\u0d3e\u0d30 \u0d35\u0d3f\u0d26\u0d17\u0d4d\u0d27\u0d7b",
					"\u0d06\u0d36\u0d41\u0d2a\u0d24\u0d4d\u0d30\u0d3f",
					"\u0d2d\u0d15\u0d4d\u0d37\u0d23\u0d02",
					"\u0d32\u0d4b\u0d17\u0d57\u0d1f\u0d4d\u0d1f\u0d4d"};
			description = new String[]{
					"\u0d38\u0d4d\u0d1f\u0d4d\u0d30\u0d4b\u0d15\u0d4d\u0d15\u0d4d \u0d0e\u0d28\u0d4d\u0d28\u0d3e\u0d7d \u0d0e\u0d28\u0d4d\u0d24\u0d4d",
					"\u0d35\u0d4d\u0d2f\u0d15\u0d4d\u0d24\u0d3f\u0d15\u0d24 \u0d35\u0d3f\u0d35\u0d30\u0d19\u0d4d\u0d19\u0d7e",
					"\u0d36\u0d30\u0d3f\u0d2f\u0d3e\u0d2f \u0d36\u0d30\u0d40\u0d30\u0d2d\u0d3e\u0d30\u0d02 \u0d06\u0d23\u0d4b \u0d0e\u0d28\u0d4d\u0d28\u0d4d \u0d2a\u0d30\u0d3f\u0d36\u0d4b\u0d27\u0d3f\u0d1a\u0d4d\u0d1a\u0d4d \u0d05\u0d31\u0d3f\u0d2f\u0d3e\u0d02",
					"\u0d2a\u0d4b\u0d37\u0d15\u0d3e\u0d39\u0d3e\u0d30\u0d35\u0d3f\u0d26\u0d17\u0d4d\u0d26\u0d4d\u0d27",
					"\u0d39\u0d4b\u0d38\u0d4d\u0d2a\u0d3f\u0d31\u0d4d\u0d31\u0d7d \u0d35\u0d3f\u0d35\u0d30\u0d19\u0d4d\u0d19\u0d7e",
					"\u0d2d\u0d15\u0d4d\u0d37\u0d23 \u0d15\u0d4d\u0d30\u0d2e\u0d40\u0d15\u0d30\u0d23\u0d02",
					"\u0d05\u0d2a\u0d4d\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d28\u0d3f\u0d7d \u0d28\u0d3f\u0d28\u0d4d\u0d28\u0d4d \u0d2a\u0d41\u0d31\u0d24\u0d4d\u0d24\u0d41\u0d15\u0d1f\u0d15\u0d4d\u0d15\u0d41\u0d15"
			};
		}else{
			title = new String[]{
					"About Stroke",
					"Profile",
					"BMI",
					"Nutritionist",
					"Hospital",
					"Food",
					"Logout"};
			description = new String[]{
					"More details about Stroke",
					"Manage patient profile",
					"Manage your BMI",
					"View nutritionist details",
					"View hospital information",
					"Food recommendations",
					"Exit from app"
			};
		}


		// Icons are the same in both locales. Their order must match the titles: position 0 is
		// stroke, position 6 is logout.
		Integer[] icon = new Integer[]{
				R.drawable.stroke, R.drawable.patient_profile,
				R.drawable.bmi, R.drawable.doctor,
				R.drawable.hospital, R.drawable.food_recommendation,
				R.drawable.logout};

		DashboardListAdapter dashboardListAdapter = new DashboardListAdapter(this, icon, title, description);
		dasboardListView.setAdapter(dashboardListAdapter);

		// The position maps straight to the array index. For example, tapping the fifth row
		// (position 4) reaches case 4 and opens HospitalActivity.
		dasboardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				switch (position) {
					case 0:
						startActivity(new Intent(DashboardActivity.this, AboutStrokeActivity.class));
						break;

					case 1:
						// ObjectCache.patient is set only by the profile response. A tap before it
						// arrives, or after a failed load, shows an error instead.
						if (ObjectCache.patient != null) {
							startActivity(new Intent(DashboardActivity.this, ProfileActivity.class));
						} else {
							Utils.displayError(getApplicationContext(), "Could not load Patient profile");
						}
						break;

					case 2:
						startActivity(new Intent(DashboardActivity.this, BMIActivity.class));
						break;

					case 3:
						// The nutritionist is cached only after the profile request succeeds and
						// the nutritionist request then returns a non-empty array that parses
						// fully.
						if (ObjectCache.nutritionist != null) {
							startActivity(new Intent(DashboardActivity.this, NutritionistActivity.class));
						} else {
							Utils.displayWarning(getApplicationContext(), "Nutritionist not found, make sure nutritionist is in the patient profile.");
						}
						break;
					case 4:
						// Gated on the nutritionist rather than the patient, because this screen
						// loads hospital id, name and address only as fields of the nutritionist
						// record.
						if (ObjectCache.nutritionist != null) {
							startActivity(new Intent(DashboardActivity.this, HospitalActivity.class));
						} else {
							Utils.displayError(getApplicationContext(), "Could not load Hospital details");
						}
						break;

					case 5:
						startActivity(new Intent(DashboardActivity.this, MealsActivity.class));
						break;

					case 6:
						logout();
						break;
					// With seven rows, positions outside 0 to 6 do not occur and are ignored.
					default:
						break;
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.top_bar_menu, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on the dashboard.
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids come from R.menu.top_bar_menu. Any other item falls through to the superclass.
		switch (item.getItemId()) {
		case R.id.logoutMenuItem:
			logout();
			return true;
		case R.id.profileMenuItem:
			startActivity(new Intent(DashboardActivity.this, ProfileActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sends a POST whose body holds the user name, to the logout API URL with the user's logout
	 * token appended. Both listeners clear ObjectCache.user, open MainActivity and finish, so the
	 * local session ends even when the server call fails. Only the success path shows a message.
	 */
	private void logout() {
		Utils.progressBar(progressBar, true);
		Log.i("AUTH", "Start logout");
		User user = ObjectCache.user;
		JSONObject jsonObject = new JSONObject();
		// If put throws, the user sees a notice, but the request is still sent with an empty body.
		try {
			jsonObject.put("name", user.getUserName());
		} catch (JSONException e1) {
			Utils.displayInfo(getApplicationContext(), "Error occured!");
			Log.e("AUTH", "Error in logout > jsonObject");
		}
		JsonObjectRequest logoutRequest = new JsonObjectRequest(Request.Method.POST,
				ObjectCache.getLogoutApiUrl() + user.getLogoutToken(), jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Cleared before the next screen starts, so it never sees the old user.
						ObjectCache.user = null;
						startActivity(new Intent(DashboardActivity.this, MainActivity.class));
						Utils.displayInfo(getApplicationContext(), "Logout successful.");
						Log.i("AUTH", "Logout successful");
						Utils.progressBar(progressBar, false);
						// Finishing removes the dashboard from the back stack, so back from
						// MainActivity does not return to it.
						DashboardActivity.this.finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ObjectCache.user = null;
						startActivity(new Intent(DashboardActivity.this, MainActivity.class));
						Log.e("AUTH", "Error in logout");
						Utils.progressBar(progressBar, false);
						DashboardActivity.this.finish();
					}
				});
		requestQueue.add(logoutRequest);
	}

	/**
	 * Called only from the profile success listener, after ObjectCache.patient is assigned. The
	 * URL is the nutritionist API base, plus the patient's nutritionist id, plus the API format
	 * suffix. The outer catch covers failures while building and queuing the request.
	 */
	private void loadNutritionistInformation() {
		try {
			Patient patient = ObjectCache.patient;
			String nutritionistApiUrl = ObjectCache.getNutritionistApiUrl() + patient.getNutritionistId()
					+ ObjectCache.getApiFormat();
			JsonArrayRequest nutritionistRequest = new JsonArrayRequest(Request.Method.GET, nutritionistApiUrl, null,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							try {
								Log.i("DASHBOARD", "response.length(): " + response.length());
								// An empty array leaves ObjectCache.nutritionist as it was, and
								// only the first element is read.
								if (response.length() > 0) {
									Log.i("DASHBOARD", "Nutritionist response: " + response.toString());
									JSONObject nObject = response.getJSONObject(0);
									Nutritionist nutritionist = new Nutritionist();

									// getString throws JSONException for a missing key. The catch
									// below then logs it, and ObjectCache.nutritionist is not
									// assigned.
									nutritionist.setId(nObject.getString("stroke_nutrition_id"));
									nutritionist.setName(nObject.getString("nutritionist_name"));
									nutritionist.setLicenseNumber(nObject.getString("license_number"));
									nutritionist.setHospitalId(nObject.getString("hospital_id"));
									nutritionist.setHospitalName(nObject.getString("hospital_name"));
									nutritionist.setHospitalAddress(nObject.getString("hospital_address"));
									nutritionist.setPhone(nObject.getString("phone"));

									// Assigned only after every field parses, so the cache never
									// holds a partial record.
									ObjectCache.nutritionist = nutritionist;
								} else {
									Log.e("DASHBOARD", "Could not retrieve nutritionist information");
								}

							} catch (Exception e) {
								Log.e("DASHBOARD", "Parse error with Nutritionist");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network or HTTP failure only shows a notice, and the cached
							// nutritionist is unchanged.
							Utils.displayInfo(getApplicationContext(), "Error checking nutritionist info!");
						}
					});
			requestQueue.add(nutritionistRequest);
		} catch (Exception e) {
			Log.e("DASHBOARD", "Error loading patient profile: " + e.getMessage());
		}
	}

	/**
	 * Fetches the profile by user id, sent as a GET with an empty JSON body. Results arrive on
	 * Volley's callbacks.
	 */
	private void loadPatientProfile() {
		try {
			// If ObjectCache.user is null, this throws before anything is queued. The catch below
			// then hides the progress bar.
			String url = ObjectCache.getPatientProfileApiUrl() + ObjectCache.user.getUserId();
			JSONObject jsonObject = new JSONObject();

			Log.i("DASHBOARD", "URL: " + url);

			JsonObjectRequest patientRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Hidden as soon as the profile reply arrives, so the follow-up
							// nutritionist request runs with no progress indicator.
							Utils.progressBar(progressBar, false);
							try {
								if (response != null) {
									Patient patient = new Patient();
									// getString and getInt throw on a missing key. Then no patient
									// is cached, and the nutritionist request is never started.
									patient.setName(response.getString("name"));
									patient.setAge(response.getInt("age"));
									patient.setEmail(response.getString("email"));
									patient.setWeight(Utils.deNull(response.getString("weight")));
									patient.setActivityLevel1(response.getString("activity_level_1"));
									patient.setActivityLevel2(response.getString("activity_level_2"));
									patient.setActivityLevel3(response.getString("activity_level_3"));
									patient.setActivityLevel4(response.getString("activity_level_4"));
									patient.setActivityLevel5(response.getString("activity_level_5"));
									patient.setBloodPressureLevel(Utils.deNull(response.getString("blood_pressure_level")));
									patient.setBloodSugarLevel(Utils.deNull(response.getString("blood_sugar_level")));
									patient.setCholestrolLevel(Utils.deNull(response.getString("cholesterol_level")));
									patient.setFoodConsistencyLevel1(response.getString("food_consistency_level_1"));
									patient.setFoodConsistencyLevel2(response.getString("food_consistency_level_2"));
									patient.setFoodConsistencyLevel3(response.getString("food_consistency_level_3"));
									patient.setFoodConsistencyLevel4(response.getString("food_consistency_level_4"));
									patient.setFoodConsistencyLevel5(response.getString("food_consistency_level_5"));
									patient.setFoodConsistencyLevel6(response.getString("food_consistency_level_6"));
									patient.setGender(Utils.deNull(response.getString("gender")));
									patient.setHeightInCetimeter(Utils.deNull(response.getString("height_in_cm")));
									patient.setHeightInFeet(Utils.deNull(response.getString("height_in_feet")));
									patient.setHospitalId(Utils.deNull(response.getString("hospital_id")));
									patient.setNutritionistId(Utils.deNull(response.getString("nutritionist_id")));
									// Must be stored before the call below, because
									// loadNutritionistInformation reads the patient from
									// ObjectCache rather than taking it as an argument.
									ObjectCache.patient = patient;

									if (ObjectCache.patient == null) {
										patient = new Patient();
										patient.setName(ObjectCache.user.getUserName());
										patient.setEmail(ObjectCache.user.getEmail());
									}
									loadNutritionistInformation();

								} else {
									Log.e("DASHBOARD", "Patient not found");
								}

							} catch (JSONException e) {
								Log.e("DASHBOARD", "Error parsing patient profile");
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure ObjectCache.patient keeps any earlier value, and no
							// nutritionist request is made.
							Utils.progressBar(progressBar, false);
							Log.e("DASHBOARD", "Error retrieving patient profile");
						}
					});
			requestQueue.add(patientRequest);

		} catch (Exception e) {
			// Reached for errors before the request is queued, such as a failure building the URL.
			// The progress bar shown by setUIComponent is hidden here.
			Utils.progressBar(progressBar, false);
			Log.e("DASHBOARD", "Error loading patient profile: " + e.getMessage());
		}
	}

	/**
	 * Buckets the hour of the device's local time: 0 to 11 is morning, 12 to 15 is afternoon, and
	 * 16 to 23 is evening. For example, 15:59 gives afternoon and 16:00 gives evening.
	 */
	private String getDayWishMessage() {
		Date dt = new Date();
		int hours = dt.getHours();
		int min = dt.getMinutes();
		Log.i("Dashboard", "Hours: " + hours);
		Log.i("Dashboard", "Minutes: " + min);
		if (hours >= 0 && hours < 12) {
			return "Good morning";
		} else if (hours >= 12 && hours < 16) {
			return "Good afternoon";
		} else {
			return "Good evening";
		}
	}
}
