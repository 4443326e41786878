/*
 * Base for the app's activities. On creation it hands the activity to the hearing-aid parameter
 * reader and writer singletons. Every resource lookup is forced to use the locale held by the
 * Configuration singleton. Subclasses override onInit for work that should wait until the main
 * queue first goes idle.
 */
package com.cyralix.link;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.cyralix.link.home.HearingAidParaReader;
import com.cyralix.link.home.HearingAidParaWriter;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HearingAidParaWriter.instance().setContext(this);
        HearingAidParaReader.instance().setContext(this);
        // Returning false removes the idle handler after its first run, so onInit fires once per
        // onCreate.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                onInit();
                return false;
            }
        });
    }

    @Override
    public Resources getResources() {
        android.content.res.Configuration config;
        Resources res = super.getResources();
        config = new android.content.res.Configuration();
        // Reset the configuration to defaults before applying the locale.
        config.setToDefaults();
        // Resetting first makes each call start from default values, not from whatever an earlier
        // call left in the shared Resources.
        res.updateConfiguration(config, res.getDisplayMetrics());
        config = res.getConfiguration();

        // Set the new locale.
        Locale locale = com.cyralix.link.HA.Configuration.instance().getLocale();
        String displayLanguage = locale.getDisplayLanguage();
        String language = locale.getLanguage();

        // Above API 23 the locale is also made the process default, so Locale.getDefault follows
        // the chosen language too.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            Locale.setDefault(locale);
        } else {
            config.locale = locale;
        }
        res.updateConfiguration(config, res.getDisplayMetrics());

        return res;
    }

    protected void onInit(){

    }
}
