/*
 * Offers two guide screens from one menu. Each entry starts its guide activity with a boolean
 * extra set to true under FROM_USER_GUIDE, and the back button closes this screen. While the
 * screen is started, it also listens on the event bus for configuration changes. It shows a
 * disconnection alert when a side with a model reports it is not connected. The receiver is
 * registered in onStart and removed in onStop.
 */
package com.cyralix.link.home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.launcher.HaGuideActivity;
import com.cyralix.link.ui.AppGuideActivity;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.StatusBarUtil;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;

public class UserGuideActivity extends BaseActivity {

    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.btnHAUserGuide)
    TextView btnHAUserGuide;

    @BindView(R.id.btnAppUserGuide)
    TextView btnAppUserGuide;

    /**
     * Public and static, so other classes can use the same extra key. Both launches below store
     * true under it.
     */
    public static String FROM_USER_GUIDE = "FROM_USER_GUIDE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnHAUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit intent with no flags, so the guide opens on top of this screen
                // instead of replacing it.
                Intent intent = new Intent();
                intent.setClass(UserGuideActivity.this, HaGuideActivity.class);
                intent.putExtra(FROM_USER_GUIDE, true);
                startActivity(intent);
            }
        });

        btnAppUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserGuideActivity.this, AppGuideActivity.class);
                intent.putExtra(FROM_USER_GUIDE, true);
                startActivity(intent);
            }
        });
    }

    /**
     * Ignores events whose side has no model or whose content is not a connection-state change. A
     * side that is still connected raises nothing either.
     */
    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler
            = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String Sender, ConfigurationChangeEvent ChannelObject) {
            HearingAidModel.Side side = Configuration.instance().judgeSide(ChannelObject.address);
            if (Configuration.instance().isHANotNull(side) && ChannelObject.getContent() instanceof ConnectionStateChangeEvent) {
                if (!Configuration.instance().getHA(side).connected) {
                    DialogFactory.createAlertDialogAndShow(UserGuideActivity.this, R.layout.dialog_alert_disconnection,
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
        // Pairing this with onStop keeps the receiver registered only while the screen is started,
        // so no alert is raised on a stopped screen.
        super.onStart();
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }
}
