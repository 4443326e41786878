/*
 * At process start it refreshes the privacy documents and initialises AdjustUtil. It then picks
 * the UI locale and stores it in the Configuration singleton, which BaseActivity.getResources
 * reads for every activity.
 */
package com.cyralix.link;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.utils.PrivacyContentManager;

import java.util.Locale;

public class LinkApplication extends Application {
    static final String TAG = LinkApplication.class.getSimpleName();

    public static final String LOCALE_SELECTED = "LOCALE_SELECTED";

    public static final String EN = "en";
    public static final String SC = "sc";
    public static final String TC = "tc";

    @Override
    public void onCreate() {
        super.onCreate();
        PrivacyContentManager.instance().setContext(this).checkAndRenewDocVersion();
        PrivacyContentManager.instance().checkAndRenewDocVersion();
        AdjustUtil.init(this);

        SharedPreferences sharedPreferences = getSharedPreferences(LOCALE_SELECTED, Context.MODE_PRIVATE);
        // The tag is saved under the same key in a preferences file of the same name; only "en",
        // "sc" and "tc" select a fixed language.
        String languageTag =  sharedPreferences.getString(LOCALE_SELECTED,"");
        Locale locale;
        if(EN.equals(languageTag)){
            locale = Locale.ENGLISH;
        } else if(SC.equals(languageTag)){
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if(TC.equals(languageTag)){
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
                LocaleList localeList = LocaleList.getDefault();
                locale = localeList.get(0);
            } else {
                locale = Locale.getDefault();
            }
        }
        Configuration.instance().setLocale(locale);

    }
}
