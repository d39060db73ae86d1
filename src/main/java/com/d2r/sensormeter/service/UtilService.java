/*
 * Shared helpers for the screens, kept in one lazily created instance. They cover a lookup from
 * sensor type labels to icon, name and hint resources, number formatting for readings, choosing
 * and applying the app language, and drawer actions that start share, store and mail intents. The
 * language and rating state are stored through DataService, so updateLocale, onAppLanguage,
 * onRateUs and the rate dialog all read and write the same values. Strings fetched before
 * updateLocale runs keep the previous language.
 */
package com.d2r.sensormeter.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.d2r.sensormeter.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Locale;

/**
 * Singleton with the helpers the screens share: sensor type texts and icons, number formatting,
 * the app language, and the drawer's share, rate, report and store actions.
 */
public class UtilService implements SensorTypeConstants {
    /**
     * The market scheme opens the store app; the web address is the fallback in openStore and the
     * base of the shared link.
     */
    private static final String STORE_MARKET_URL = "market://";
    private static final String STORE_WEB_URL = "https://play.google.com/store/";
    /**
     * Chosen on first start when the device language is not in app_language_codes.
     */
    private static final String DEFAULT_LANGUAGE = "en";
    private static UtilService instance;

    private UtilService() {}

    public static synchronized UtilService getInstance() {
        if (instance == null) {
            instance = new UtilService();
        }
        return instance;
    }

    /**
     * The mipmap icon of a sensor type label, or 0 when the type has none.
     */
    public int getIconIdBySensorType(String sensorType) {
        // Slot 0 of the resource triple; for STEP_COUNTER it is 0, so callers must check for 0
        // before using it as a resource id.
        return getSensorTypeResources(sensorType)[0];
    }

    /**
     * Slot 1, resolved with the activity's current configuration, so after updateLocale it is in
     * the app language.
     */
    public String getSensorTypeName(Activity activity, String sensorType) {
        return activity.getString(getSensorTypeResources(sensorType)[1]);
    }

    public String getSensorHints(Activity activity, String sensorType) {
        return activity.getString(getSensorTypeResources(sensorType)[2]);
    }

    /**
     * Icon, name string and hint string of a sensor type label of SensorTypeConstants.
     */
    private int[] getSensorTypeResources(String sensorType) {
        // Each case returns a new array in the fixed order icon, name, hint. A label outside these
        // thirteen cases throws IllegalArgumentException, and a null label throws
        // NullPointerException from the String switch, so a new type needs a case here before any
        // of the three getters can use it.
        switch (sensorType) {
            case ACCELEROMETER:
                return new int[]{R.mipmap.ic_accelerometer, R.string.accelerometer, R.string.hint_accelerometer};
            case LINEAR_ACCELERATION:
                return new int[]{R.mipmap.ic_linear_accelerometer, R.string.linear_accelerometer, R.string.hint_linear_accelerometer};
            case GYROSCOPE:
                return new int[]{R.mipmap.ic_gyroscope, R.string.gyroscope, R.string.hint_gyroscope};
            case GRAVITY:
                return new int[]{R.mipmap.ic_gravity, R.string.gravity, R.string.hint_gravity};
            case MAGNETIC_FIELD:
                return new int[]{R.mipmap.ic_magnetic_field, R.string.magnetic_field, R.string.hint_magnetic_field};
            case LIGHT:
                return new int[]{R.mipmap.ic_light, R.string.light, R.string.hint_light};
            case PRESSURE:
                return new int[]{R.mipmap.ic_pressure, R.string.pressure, R.string.hint_pressure};
            case PROXIMITY:
                return new int[]{R.mipmap.ic_proximity, R.string.proximity, R.string.hint_proximity};
            case RELATIVE_HUMIDITY:
                return new int[]{R.mipmap.ic_humidity, R.string.relative_humidity, R.string.hint_relative_humidity};
            case GAME_ROTATION_VECTOR:
                return new int[]{R.mipmap.ic_game_rotation, R.string.game_rotation_vector, R.string.hint_game_rotation_vector};
            case GEOMAGNETIC_ROTATION_VECTOR:
                return new int[]{R.mipmap.ic_geomagnetic_rotation, R.string.geomagnetic_rotation, R.string.hint_geomagnetic_rotation};
            case ROTATION_VECTOR:
                return new int[]{R.mipmap.ic_rotation_vector, R.string.rotation, R.string.hint_rotation};
            case STEP_COUNTER:
                // No icon for the step counter, so slot 0 holds 0.
                return new int[]{0, R.string.step_counter, R.string.hint_step_counter};
            default:
                throw new IllegalArgumentException("Unknown sensor type: " + sensorType);
        }
    }

    /**
     * The reading's share of the sensor's maximum range in percent, as text with one decimal,
     * e.g. 4.9 of 19.6 gives "25.0".
     */
    public String calculatePercentageInText(float value, float maximumRange) {
        // The absolute value makes negative axis readings count the same: -4.9 of 19.6 also gives
        // 25.0. A zero range returns 0 instead of the Infinity or NaN that float division by zero
        // would give.
        float percent = maximumRange == 0f ? 0f : Math.abs(value) * 100f / maximumRange;
        // String.format uses the default locale, which updateLocale sets, so the decimal separator
        // follows the app language: 25.0 in English, 25,0 in German.
        return String.format("%.1f", percent);
    }

    /**
     * Rounds the value half up to the given number of decimals, e.g. (1.25f, 1) gives 1.3f; NaN
     * and infinities are returned as they are.
     */
    public float formatFloatNumber(float value, int decimals) {
        // BigDecimal cannot parse the text "NaN" or "Infinity" and would throw
        // NumberFormatException, hence the early return.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        // Going through Float.toString rounds the short decimal form: 0.35f prints as "0.35" and
        // gives 0.4. The float's exact binary value is just below 0.35 and would round to 0.3.
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    public String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version instead of an exception, so the report mail subject can still be
            // formatted.
            return "";
        }
    }

    /**
     * Applies the stored app language to the activity's resources. On the first start the device's
     * language is stored when the app has it, else English.
     */
    public void updateLocale(Activity activity) {
        // An empty stored value is taken as no choice yet, which triggers the detection below and
        // stores its result.
        String language = DataService.getInstance().getDefaultAppLanguage(activity);
        if (language.isEmpty()) {
            String deviceLanguage = Locale.getDefault().getLanguage();
            // Only the language part is compared, e.g. a de-AT device gives "de", matched against
            // the codes in app_language_codes.
            boolean supported = Arrays.asList(activity.getResources().getStringArray(R.array.app_language_codes)).contains(deviceLanguage);
            language = supported ? deviceLanguage : DEFAULT_LANGUAGE;
            // Once stored, later starts skip detection even if the device language changes.
            DataService.getInstance().setDefaultAppLanguage(activity, language);
        }

        Locale locale = new Locale(language);
        // Setting the default also changes formatting, e.g. the separator in
        // calculatePercentageInText.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        // A copy of the current configuration so that only the locale changes; updateConfiguration
        // then affects strings this Resources object resolves from now on.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Lets the user pick the app language; the screen is recreated in the chosen one.
     */
    public void onAppLanguage(final Activity activity) {
        final String[] codes = activity.getResources().getStringArray(R.array.app_language_codes);
        // indexOf gives -1 when the stored code is not in the list, which leaves no item checked.
        int checked = Arrays.asList(codes).indexOf(DataService.getInstance().getDefaultAppLanguage(activity));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_language_title)
                .setSingleChoiceItems(R.array.app_language_names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // Stored before recreate so the rebuilt activity can read the new code.
                    DataService.getInstance().setDefaultAppLanguage(activity, codes[which]);
                    activity.recreate();
                })
                .show();
    }

    public void onShareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // share_app_msg is formatted with the store web link to this package's details page.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_msg,
                STORE_WEB_URL + "apps/details?id=" + activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app_title)));
    }

    public void onRateUs(Activity activity) {
        openStore(activity, "details?id=" + activity.getPackageName(), "apps/details?id=" + activity.getPackageName());
        // Marked done as soon as the store opens, whether or not the user rates, so the rate
        // dialog no longer shows.
        DataService.getInstance().setRateThisAppComplete(activity, true);
    }

    public void onMoreApps(Activity activity) {
        // Uri.encode escapes spaces and symbols in the publisher name; the same query serves the
        // store app and the web fallback.
        String query = "search?q=pub:" + Uri.encode(activity.getString(R.string.publisher_name));
        openStore(activity, query, query);
    }

    /**
     * Opens the store app at the page, or the store's web page when no store app is installed.
     */
    private void openStore(Activity activity, String marketPage, String webPage) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_MARKET_URL + marketPage)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + webPage)));
        }
    }

    public void onReportAProblem(Activity activity) {
        // ACTION_SENDTO with a mailto address limits the chooser to mail apps; the subject carries
        // app name and version, and the body carries device model and Android release.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.report_problem_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_problem_subject,
                activity.getString(R.string.app_name), getAppVersionName(activity)));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.report_problem_body,
                Build.MODEL, Build.VERSION.RELEASE));
        activity.startActivity(intent);
    }

    /**
     * Counts a view and, at the threshold, asks the user to rate the app unless that is done.
     */
    public void checkAndShowRateThisAppDialog(final Activity activity) {
        DataService dataService = DataService.getInstance();
        // The count grows on every call, before the check, even after rating is done, so the very
        // call that reaches the threshold shows the dialog.
        dataService.addRateAppThresholdViewCount(activity);
        // A completed flag wins over the count; otherwise the dialog waits for the threshold.
        if (dataService.isRateThisAppComplete(activity) || !dataService.isRateAppViewCountThresholdReached(activity)) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_msg)
                .setPositiveButton(R.string.rate_app_now, (dialog, which) -> onRateUs(activity))
                .setNeutralButton(R.string.rate_app_later, null)
                .setNegativeButton(R.string.rate_app_no_thanks,
                        (dialog, which) -> dataService.setRateThisAppComplete(activity, true))
                .show();
    }
}
