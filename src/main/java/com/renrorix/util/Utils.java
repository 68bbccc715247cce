/*
 * Gathers small stateless helpers for the screens: toasts, Volley error text, progress bar
 * visibility, cleanup of form fields and JSON values, meal code names, rounding and Y/N flag
 * conversion.
 */
package com.renrorix.util;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONObject;

public class Utils {

    public static void displayInfo(Context context, String message) {
        // Info uses the short toast length; warnings and errors use the long one.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void displayWarning(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void displayError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The "message" of the service's error body; a plain text when no answer came or it holds none.
     */
    public static String getResponseErrorMessage(VolleyError error) {
        // Volley leaves networkResponse null when no HTTP answer arrived, such as on a timeout, so
        // there is no status code to show.
        if (error.networkResponse == null || error.networkResponse.data == null)
            return "Could not reach the server, please try again.";
        try {
            // A body that is not JSON or lacks a "message" key throws here, and the status code is
            // shown instead, e.g. "Error [500] occured!".
            return new JSONObject(new String(error.networkResponse.data, "UTF-8")).getString("message");
        } catch (Exception ex) {
            return "Error [" + error.networkResponse.statusCode + "] occured!";
        }
    }

    public static void progressBar(ProgressBar progressBar, boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The service sends empty values as JSON null, which getString reads as "null".
     */
    public static String deNull(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    public static String getMealType(String mealCode) {
        // Switching on a null code throws NullPointerException. An unlisted code such as "27"
        // gives "N/A", and "24" gives "Lunch".
        switch (mealCode) {
            case "21": return "Bed Coffee";
            case "22": return "Breakfast";
            case "23": return "Mid Morning";
            case "24": return "Lunch";
            case "25": return "Snacks";
            case "26": return "Dinner";
            case "39": return "Bed Time";
            default: return "N/A";
        }
    }

    public static String[] listToStringArray(List<String> list) {
        // The zero-length array only sets the element type; toArray allocates one of the list's
        // size.
        return list.toArray(new String[0]);
    }

    /**
     * Rounds half up, e.g. 167.64 to 0 places is 168.0 and 5.51 to 1 place is 5.5.
     */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String getValueFromField(Editable editable) {
        // Trims the text, so an all-space field reads as "" just like an empty one.
        return editable == null ? "" : editable.toString().trim();
    }

    public static String isCheckBoxSelected(CheckBox checkBox) {
        return checkBox.isChecked() ? "Y" : "N";
    }

    public static boolean characterToBoolean(String value) {
        // Calling equalsIgnoreCase on the literal makes null return false; "y" and "Y" both return
        // true.
        return "Y".equalsIgnoreCase(value);
    }
}
