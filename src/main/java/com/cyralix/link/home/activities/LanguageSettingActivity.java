/*
 * Lets the user pick English, Simplified Chinese or Traditional Chinese and applies that locale to
 * the app's resources. It saves a short code for the choice and returns to HomeActivity with the
 * program index it was started with. Its own listeners keep the three radio buttons mutually
 * exclusive. While started, it listens on the app event bus and shows a disconnection alert when
 * the HA on either side reports it is not connected. Every exit path (back image, hardware back
 * key and OK) starts HomeActivity with the same extras and finishes this activity.
 */
package com.cyralix.link.home.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.StatusBarUtil;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;

import java.util.Locale;

public class LanguageSettingActivity extends BaseActivity {

    private static final String TAG = LanguageSettingActivity.class.getSimpleName();
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.rbEnglish)
    RadioButton rbEnglish;
    @BindView(R.id.rbSimplifiedChinese)
    RadioButton rbSimplifiedChinese;
    @BindView(R.id.rbTraditionalChinese)
    RadioButton rbTraditionalChinese;
    @BindView(R.id.btnOK)
    TextView btnOK;

    /**
     * Program index taken from the PROGRAM_INDEX extra; it is never changed here and is only
     * passed back to HomeActivity.
     */
    private int programSelect = 0;

    /**
     * The event's address decides the side. Only a ConnectionStateChangeEvent for a side whose HA
     * object exists is considered, and the alert appears only if that HA's connected flag is
     * false.
     */
    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String eventName, ConfigurationChangeEvent configurationChangeEvent) {
            HearingAidModel.Side side = Configuration.instance().judgeSide(configurationChangeEvent.address);
            if (Configuration.instance().isHANotNull(side) && configurationChangeEvent.getContent() instanceof ConnectionStateChangeEvent) {
                if (!Configuration.instance().getHA(side).connected) {
                    DialogFactory.createAlertDialogAndShow(LanguageSettingActivity.this, R.layout.dialog_alert_disconnection, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismisses through DialogFactory's current dialog rather than a local
                            // reference to the one just shown.
                            DialogFactory.getDialog().dismiss();
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);

        // Binding must follow setContentView because the views are searched in the inflated
        // window.
        ButterKnife.bind(this);

        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);

        // Falls back to 0 when the caller sent no PROGRAM_INDEX extra.
        programSelect = getIntent().getIntExtra(HomeActivity.PROGRAM_INDEX, 0);

        Log.i(TAG, "onCreate() programSelect : " + programSelect);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation as OK and the back key: START_FROM 2 plus the program index, in
                // a new task, then finish.
                Intent i = new Intent();
                i.setClass(LanguageSettingActivity.this, HomeActivity.class);
                i.putExtra(HomeActivity.START_FROM, HomeActivity.START_FROM_LANGUAGE_CHANGED);
                i.putExtra(HomeActivity.PROGRAM_INDEX, programSelect);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                LanguageSettingActivity.this.finish();
            }
        });

        // Checking one button unchecks the other two. Unchecking fires their listeners with
        // selected false, which do nothing, so the calls never cascade.
        rbEnglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                if (selected) {
                    rbSimplifiedChinese.setChecked(false);
                    rbTraditionalChinese.setChecked(false);
                }
            }
        });
        rbSimplifiedChinese.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                if (selected) {
                    rbEnglish.setChecked(false);
                    rbTraditionalChinese.setChecked(false);
                }
            }
        });
        rbTraditionalChinese.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                if (selected) {
                    rbSimplifiedChinese.setChecked(false);
                    rbEnglish.setChecked(false);
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Resources resources = getResources();
                // Resets the resource configuration to defaults before reading it back, so the
                // locale set below is applied to a default configuration rather than the previous
                // one.
                android.content.res.Configuration conf = new android.content.res.Configuration();
                conf.setToDefaults();
                resources.updateConfiguration(conf, resources.getDisplayMetrics());

                android.content.res.Configuration config = resources.getConfiguration();
                Locale locale;

                String localStr = "";
                String language = "";
                String displaylanguage = "";

                // The first checked button wins. With none checked, the locale already kept in
                // Configuration is reapplied and localStr keeps its initial value.
                if (rbEnglish.isChecked()) {
                    locale = Locale.ENGLISH;
                    localStr = "en";
                    Log.i(TAG, "en");
                } else if (rbSimplifiedChinese.isChecked()) {
                    locale = Locale.SIMPLIFIED_CHINESE;
                    localStr = "sc";
                    Log.i(TAG, "sc");
                } else if (rbTraditionalChinese.isChecked()) {
                    locale = Locale.TRADITIONAL_CHINESE;
                    localStr = "tc";
                    Log.i(TAG, "tc");
                } else {
                    locale = Configuration.instance().getLocale();
                }

                Configuration.instance().setLocale(locale);

                // The code is stored under a key with the same name as the preferences file.
                // commit writes synchronously, so the value is saved before HomeActivity is
                // started.
                SharedPreferences sp = getSharedPreferences("LOCALE_SELECTED",MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("LOCALE_SELECTED",localStr);
                editor.commit();

                //change language
                displaylanguage = locale.getDisplayLanguage();
                language = locale.getLanguage();
                Log.i(TAG, "displaylanguage : " + displaylanguage);
                Log.i(TAG, "language : " + language);

                // From API 24 the locale is set through LocaleList and the process defaults are
                // updated too; older versions only set the config.locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList localeList = new LocaleList(locale);
                    LocaleList.setDefault(localeList);
                    config.setLocales(localeList);
                    Locale.setDefault(locale);
                } else {
                    config.locale = locale;
                }

                // Applies the chosen locale to the resources before HomeActivity is started below.
                resources.updateConfiguration(config, resources.getDisplayMetrics());

                Intent i = new Intent();
                i.setClass(LanguageSettingActivity.this, HomeActivity.class);
                i.putExtra(HomeActivity.START_FROM, HomeActivity.START_FROM_LANGUAGE_CHANGED);
                i.putExtra(HomeActivity.PROGRAM_INDEX, programSelect);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                LanguageSettingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so the disconnection alert can only appear while
        // the activity is started.
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down action navigates. The method returns false for every key, so no
        // key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent i = new Intent();
            i.setClass(LanguageSettingActivity.this, HomeActivity.class);
            i.putExtra(HomeActivity.START_FROM, HomeActivity.START_FROM_LANGUAGE_CHANGED);
            i.putExtra(HomeActivity.PROGRAM_INDEX, programSelect);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            LanguageSettingActivity.this.finish();
        }
        return false;
    }
}
