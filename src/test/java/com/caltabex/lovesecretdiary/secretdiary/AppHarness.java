package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.DiaryDbHelper;
import unnamed.DiaryEntry;
import unnamed.Settings;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the state a run of the app leaves behind, and screens started the way the app starts them. */
final class AppHarness {

    private AppHarness() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static DiaryDbHelper db() {
        return new DiaryDbHelper(app());
    }

    /** Row 1 as LoginActivity's first run writes it, then the given lock state; the notice dialog was answered. */
    static Settings installed(int boot) {
        app().getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        DiaryDbHelper db = db();
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        Settings settings = new Settings(1, boot, "05387z", 20, 14, -1, 155, 1, 18, 0, 0, 0, "", 0);
        db.insertSettings(settings);
        return settings;
    }

    static Settings rowOne() {
        return db().getSettings(1);
    }

    static void saveEntry(String dayKey, int rate, String title, String body, int smile) {
        db().insertDiary(new DiaryEntry(1, dayKey, rate, title, body, smile, 1, "", ""));
    }

    /** Starts a screen through create, start, resume and layout, with one string extra when name is not null. */
    static <T extends Activity> T start(Class<T> screen, String name, String value) {
        Intent intent = new Intent(app(), screen);
        if (name != null) {
            intent.putExtra(name, value);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A device without a mobile radio, such as a Wi-Fi-only tablet: no info for that type. */
    static void withoutMobileRadio() {
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
