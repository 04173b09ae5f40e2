/*
 * Lists the languages the app offers, each with its flag, through LanguageAdapter over three
 * parallel arrays. A tap builds a Locale from the matching code and makes it the process default
 * and the locale of the resources' configuration. It then goes back, which here starts
 * SettingsActivity and finishes this screen, so Settings is built again with the new strings.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltabex.lovesecretdiary.R;

import java.util.Locale;

import unnamed.LanguageAdapter;
import unnamed.BaseActivity;

/**
 * The languages the app has strings for (res/values: English); a tap applies one and returns to Settings.
 */
public class LanguageActivity extends BaseActivity {

    /**
     * The three arrays are parallel: index i of names, flags and codes describes one language.
     * They must keep the same length and order, because the tapped list position indexes
     * languageCodes.
     */
    String[] languageNames = { "English" };
    Integer[] languageFlags = { R.mipmap.ic_en_flag };
    String[] languageCodes = { "en" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.language_title);
        setContentView(R.layout.activity_language);

        ListView list = (ListView) findViewById(R.id.language_list);
        list.setAdapter(new LanguageAdapter(this, languageNames, languageFlags));
        list.setOnItemClickListener(new LanguageClickListener());
    }

    class LanguageClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Locale locale = new Locale(languageCodes[position]);
            Locale.setDefault(locale);
            // The current configuration is copied so that only the locale changes;
            // updateConfiguration then makes later string lookups on these resources use it.
            Configuration config = new Configuration(getResources().getConfiguration());
            config.setLocale(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            // A pick and the back key take the same path, so both end on a new SettingsActivity.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }
}
