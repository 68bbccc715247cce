package com.renrorix.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtil {

    /**
     * Applies the language to the resources, so that what is inflated after this call uses it.
     */
    public static void setLocale(String language, Resources resources) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
