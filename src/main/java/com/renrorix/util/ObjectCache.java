/*
 * Keeps process-wide static state: the signed-in user and patient, the nutritionist, the chosen
 * meal and food, and the UI locale code. It also builds every service address from baseUrl. The
 * fields are plain statics, so they live as long as the process, and each screen reads whatever
 * another last wrote.
 */
package com.renrorix.util;

import com.renrorix.entity.Food;
import com.renrorix.entity.Nutritionist;
import com.renrorix.entity.Patient;
import com.renrorix.entity.User;

/**
 * What the screens share while the app runs, and the addresses of the web service, which all
 * start from baseUrl.
 */
public class ObjectCache {

    /**
     * Not final, and every address is rebuilt from it on each call, so reassigning it, as
     * App.reset does, redirects all later requests.
     */
    public static String baseUrl = "https://mealplan.example/service/api/";

    public static User user;
    public static Patient patient;
    public static Nutritionist nutritionist;
    public static String selectedMeal;
    public static Food selectedFood;
    public static String currentLocale = "en";

    public static String getApiFormat() {
        return "?_format=json";
    }

    public static String getLoginStatusApiUrl() {
        return baseUrl + "user/login_status" + getApiFormat();
    }

    public static String getLoginApiUrl() {
        return baseUrl + "user/login" + getApiFormat();
    }

    public static String getLogoutApiUrl() {
        // Ends in an open parameter, so the token is appended by the caller: getLogoutApiUrl() +
        // "abc" ends in "user/logout?_format=json&token=abc".
        return baseUrl + "user/logout" + getApiFormat() + "&token=";
    }

    public static String getUserRegistrationApiUrl() {
        return baseUrl + "user/register" + getApiFormat();
    }

    public static String getPasswordResetApiUrl() {
        return baseUrl + "user/password" + getApiFormat();
    }

    public static String newPatientApiUrl() {
        return baseUrl + "patient/save" + getApiFormat() + "&";
    }

    public static String getPatientProfileApiUrl() {
        return baseUrl + "patient/profile" + getApiFormat() + "&user_id=";
    }

    public static String getNutritionistApiUrl() {
        return baseUrl + "nutritionist/";
    }

    public static String getFoodApiUrl() {
        return baseUrl + "food" + getApiFormat() + "&meal=";
    }
}
