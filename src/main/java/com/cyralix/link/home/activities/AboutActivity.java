/*
 * Shows the installed app version and sets up a back button and three rows, each of which starts
 * WebViewActivityForPrivacy with its own document index. While the screen is started, it listens
 * on EventBus for ConfigurationChangeEvent and shows a disconnection alert when a known aid drops.
 * The receiver is registered in onStart and removed in onStop, so alerts appear only between those
 * two calls.
 */
package com.cyralix.link.home.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * About screen: the app version and the three legal documents, each opened in
 * WebViewActivityForPrivacy, with the same disconnection alert as other screens.
 */
public class AboutActivity extends BaseActivity {

    ImageView btnBack;

    TextView txtAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        btnBack = findViewById(R.id.btnBack);
        txtAppVersion = findViewById(R.id.txtAppVersion);
        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the package lookup throws NameNotFoundException, the stack trace is printed and the
        // version text keeps whatever the layout gave it.
        try {
            txtAppVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each call gives its row a separate listener that captures its final contentFlag, so each
        // row keeps its own index.
        showDocumentOnClick(R.id.btnLegalDisclaimer, WebViewActivityForPrivacy.LEGAL_DISCLAIMER);
        showDocumentOnClick(R.id.btnTermsOfService, WebViewActivityForPrivacy.TERMS_OF_SERVICE);
        showDocumentOnClick(R.id.btnPrivacyPolicy, WebViewActivityForPrivacy.PRIVACY_POLICY);
    }

    /**
     * The row with the given id opens the document with that index.
     */
    private void showDocumentOnClick(int id, final int contentFlag) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, WebViewActivityForPrivacy.class);
                // The document index is sent as an int extra under the FLAG_CONTENT_SELECT key.
                intent.putExtra(WebViewActivityForPrivacy.FLAG_CONTENT_SELECT, contentFlag);
                startActivity(intent);
            }
        });
    }

    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler
            = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String Sender, ConfigurationChangeEvent ChannelObject) {
            // Only connection-state events for a known side that is now disconnected raise the
            // alert.
            HearingAidModel.Side side = Configuration.instance().judgeSide(ChannelObject.address);
            // judgeSide returns null for an address that matches neither model, and
            // isHANotNull(null) is false because getHA(null) returns null, so events from unknown
            // devices are ignored.
            if (Configuration.instance().isHANotNull(side) && ChannelObject.getContent() instanceof ConnectionStateChangeEvent) {
                // The outer check has already confirmed a model exists for this side, so
                // getHA(side) is not null here.
                if (!Configuration.instance().getHA(side).connected) {
                    DialogFactory.createAlertDialogAndShow(AboutActivity.this, R.layout.dialog_alert_disconnection,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogFactory.getDialog().dismiss();
                                }
                            });
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The class name serves as the channel key, so this receiver gets only
        // ConfigurationChangeEvent posts.
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, so no alert dialog is opened on a stopped
        // activity.
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }
}
