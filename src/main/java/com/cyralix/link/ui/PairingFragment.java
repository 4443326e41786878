/*
 * Runs the pairing screen that connects one hearing aid, or a left and right pair, picked on an
 * earlier list. The mode integer from the fragment arguments decides which side's images and
 * searching animations are shown. onStart adds the chosen devices to the shared Configuration and
 * asks one of them to connect. Connection-state events from the EventBus are mapped to a side and
 * passed to connectionResultLogic, which updates images, status text and a retry button, and in
 * two-device mode starts the right side after the left. Success leads after one second to the home
 * or guide activity, and viewState decides whether back asks for confirmation first.
 */
package com.cyralix.link.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.quarivik.ArkException;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.MainActivity;
import com.cyralix.link.R;
import com.cyralix.link.connection.BLEDeviceWrapper;
import com.cyralix.link.home.activities.HomeActivity;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;

/**
 * Every getActivity() result in this class is cast to MainActivity, so the fragment works only
 * when hosted there; any other host throws ClassCastException.
 */
public class PairingFragment  extends BaseFragment {
    private static final String TAG = "PairingFragment";
    /**
     * Only onBackPressed reads this value; -1 is also set again when two-device pairing ends with
     * just one side connected.
     */
    private int viewState = -1;//0连接进行中，1失败，2成功
    private static final int SEARCH_FOR_RESULTS = 89;

    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.animLeftHASearching)
    LottieAnimationView animLeftHASearching;
    @BindView(R.id.animRightHASearching)
    LottieAnimationView animRightHASearching;
    @BindView(R.id.txtViewConnState)
    TextView txtViewConnState;
    @BindView(R.id.txtViewNameOfHAConnected)
    TextView txtViewNameOfHAConnected;
    @BindView(R.id.btnOK)
    Button btnOK;
    @BindView(R.id.imgHaLeft)
    ImageView imgHaLeft;
    @BindView(R.id.imgHaLeftSel)
    ImageView imgHaLeftSel;
    @BindView(R.id.imgHaLeftConnState)
    ImageView imgHaLeftConnState;
    @BindView(R.id.imgHaRight)
    ImageView imgHaRight;
    @BindView(R.id.imgHaRightSel)
    ImageView imgHaRightSel;
    @BindView(R.id.imgHaRightConnState)
    ImageView imgHaRightConnState;
    @BindView(R.id.layoutTrail)
    ConstraintLayout layoutTrail;

    Unbinder unbinder;
    /**
     * The first constant names the SharedPreferences file and the second is the boolean key read
     * from it before leaving the screen.
     */
    private static final String IS_FIRST_START = "IS_FIRST_START";
    private static final String HAS_SEEN_THE_COACH = "HAS_SEEN_THE_COACH";

    private static final int FLAG_HA_CONNECTED_SUCCESSFULLY_NONE = 5;
    private static final int FLAG_HA_CONNECTED_SUCCESSFULLY_LEFT = 6;
    private static final int FLAG_HA_CONNECTED_SUCCESSFULLY_RIGHT = 7;
    private static final int FLAG_HA_CONNECTED_SUCCESSFULLY_BOTH = 8;


    /**
     * Copied from the "flagDeviceNeedToBePaired" argument in onCreateView; the view handlers
     * switch on this field, while onStart reads its own copy of the mode from MainActivity.
     */
    int flagDeviceNeedToBePaired;
    /**
     * The wrapper picked on the device list, taken from MainActivity. Its name is what the screen
     * shows, and in two-device mode its getBleDeviceWrapperPaired() gives the second side.
     */
    BLEDeviceWrapper bleDeviceWrapperSelectedInDeviceList;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_pairing_1_1_14567, container,false);
        // getArguments() must have been set by whoever created this fragment, or this line throws
        // NullPointerException.
        flagDeviceNeedToBePaired =  getArguments().getInt("flagDeviceNeedToBePaired");
        Log.i(TAG, "flagDeviceNeedToBePaired : "+  flagDeviceNeedToBePaired);
        // Binding has to come before any bound view is touched below; until then the @BindView
        // fields are null.
        unbinder = ButterKnife.bind(this, view);
        layoutTrail.setVisibility(View.INVISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            onBackPressed();
            }
        });
        // Read before setViewsAndHASide because the left-side branch shows this wrapper's name.
        bleDeviceWrapperSelectedInDeviceList = ((MainActivity) getActivity()).getBLEWrapperSelected();
        setViewsAndHASide(flagDeviceNeedToBePaired);
        return view;
    }

    /**
     * Sets the starting layout for the mode. The OK button and trail layout are hidden,
     * single-side modes hide the other side's images, and each side being paired gets its
     * searching animation. Unknown modes leave the inflated layout unchanged.
     */
    private void setViewsAndHASide(int flagDeviceNeedToBePaired) {
        txtViewNameOfHAConnected.setVisibility(View.VISIBLE);
        switch (flagDeviceNeedToBePaired) {
            case MainActivity.FLAG_NEED_CONNECTING_LEFT_HA:
                btnOK.setVisibility(View.INVISIBLE);
                layoutTrail.setVisibility(View.INVISIBLE);
                imgHaRight.setVisibility(View.INVISIBLE);
                imgHaRightSel.setVisibility(View.INVISIBLE);
                imgHaRightConnState.setVisibility(View.INVISIBLE);
                imgHaLeftConnState.setVisibility(View.INVISIBLE);
                txtViewNameOfHAConnected.setText(bleDeviceWrapperSelectedInDeviceList.getName());
                setAnimations("left");
                break;
            case MainActivity.FLAG_NEED_CONNECTING_RIGHT_HA:
                btnOK.setVisibility(View.INVISIBLE);
                layoutTrail.setVisibility(View.INVISIBLE);
                imgHaLeft.setVisibility(View.INVISIBLE);
                imgHaLeftSel.setVisibility(View.INVISIBLE);
                imgHaLeftConnState.setVisibility(View.INVISIBLE);
                imgHaRightConnState.setVisibility(View.INVISIBLE);
                setAnimations("right");
                break;
            case MainActivity.FLAG_NEED_CONNECTING_BOTH_HA:
                btnOK.setVisibility(View.INVISIBLE);
                layoutTrail.setVisibility(View.INVISIBLE);
                setBothAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is already removed in onStop, which the fragment lifecycle runs before
        // this, so no state event reaches the released views.
        unbinder.unbind();
    }

    /**
     * Enum form of setAnimations, used by the Pair Again buttons. It picks the side's view,
     * rotating the left one 180 degrees so it mirrors the right, then loads the looping asset and
     * plays it. Any other side value, null included, returns without touching a view.
     */
    private void setAnimations(HearingAidModel.Side side) {
        LottieAnimationView animView = null;
        if (HearingAidModel.Side.Left == side) {
            animView = animLeftHASearching;
            animView.setRotation(180);
        } else if (HearingAidModel.Side.Right == side) {
            animView = animRightHASearching;
        } else {
            return;
        }
        // Images referenced by the animation JSON are loaded from the img/ asset folder.
        animView.setImageAssetsFolder("img/");
        animView.loop(true);
        animView.setAnimation("lottiefile/HA_connection.json");
        // Retries call this again on the same view, so the earlier listener is removed first.
        animView.removeAllAnimatorListeners();
        // Every callback in this listener is empty, so it has no effect on playback.
        animView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animView.playAnimation();

    }

    /**
     * String form used on first display and by setBothAnimation. It matches only "left" or "right"
     * exactly, and unlike the enum form it adds its listener without first clearing earlier ones.
     */
    private void setAnimations(String imgSide) {
        LottieAnimationView animView = null;
        if ("left".equals(imgSide)) {
            animView = animLeftHASearching;
            animView.setRotation(180);
        } else if ("right".equals(imgSide)) {
            animView = animRightHASearching;
        } else {
            return;
        }
        animView.setImageAssetsFolder("img/");
        animView.loop(true);
        animView.setAnimation("lottiefile/HA_connection.json");
        animView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animView.playAnimation();

    }

    @Override
    public void onStart() {
        super.onStart();
        //start pairing
        int flagDeviceNeedToBePaired = ((MainActivity) getActivity()).getFlagDeviceNeedToBePaired();
        if (flagDeviceNeedToBePaired == MainActivity.FLAG_NEED_CONNECTING_LEFT_HA) {
            // Registers the selected wrapper under its own side in Configuration, which is where
            // getHearingAid later looks it up.
            Configuration.instance().addHearingAid(bleDeviceWrapperSelectedInDeviceList.getSide(), ((MainActivity) getActivity()).getBLEWrapperSelected());
            startConnecting(getHearingAid(bleDeviceWrapperSelectedInDeviceList.getSide()));
        } else if (flagDeviceNeedToBePaired == MainActivity.FLAG_NEED_CONNECTING_RIGHT_HA) {
            Configuration.instance().addHearingAid(bleDeviceWrapperSelectedInDeviceList.getSide(), ((MainActivity) getActivity()).getBLEWrapperSelected());
            startConnecting(getHearingAid(bleDeviceWrapperSelectedInDeviceList.getSide()));
        } else if (flagDeviceNeedToBePaired == MainActivity.FLAG_NEED_CONNECTING_BOTH_HA) {
            Configuration.instance().addHearingAid(bleDeviceWrapperSelectedInDeviceList.getSide(), ((MainActivity) getActivity()).getBLEWrapperSelected());
            // In two-device mode both sides are registered, but only the left is asked to connect
            // here. The right is started later from the left's connected or disconnected event.
            Configuration.instance().addHearingAid(bleDeviceWrapperSelectedInDeviceList.getBleDeviceWrapperPaired().getSide(), ((MainActivity) getActivity()).getBLEWrapperSelected().getBleDeviceWrapperPaired());
            startConnecting(getHearingAid(HearingAidModel.Side.Left));
        }
        // Registered after connect has been called and removed in onStop, so state events are
        // handled only between start and stop.
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    /**
     * viewState becomes 0 before connect, so back still shows the confirmation dialog if connect
     * throws. An ArkException is only logged and leaves the screen in its searching state. The aid
     * is looked up again by side, so only getSide() of the argument is used.
     */
    private void startConnecting(HearingAidModel hearingAid) {
        try {
            viewState = 0;
            getHearingAid(hearingAid.getSide()).communicationAdaptor.connect();
            Log.e(TAG,"startConnecting，side："+hearingAid.getSide());
        } catch (ArkException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private HearingAidModel getHearingAid(HearingAidModel.Side side) {
        return Configuration.instance().getHA(side);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }

    /**
     * Runs for each ConfigurationChangeEvent, but handles only those whose content is a
     * ConnectionStateChangeEvent, mapping the event address to a side through Configuration.
     */
    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler = (o, configurationChangeEvent) -> {
        if (configurationChangeEvent.getContent() instanceof ConnectionStateChangeEvent)
        {

            HearingAidModel.Side side = Configuration.instance().judgeSide(configurationChangeEvent.address);
            // A null side means the address matched neither side, and the event is dropped.
            if (side == null) {
                return;
            }
            Log.i(TAG, "Connection Status（"+side+"）："+getHearingAid(side).connectionStatus);
            connectionResultLogic(side);
        }
    };

    /**
     * Switches on the aid's current connectionStatus read from Configuration, not on a value
     * carried by the event. The DISCONNECTING, CONNECTING and ERROR_STATE statuses only change the
     * status text, picking entry 0, 2 or 4 of R.array.connection_state. DISCONNECTED and CONNECTED
     * go to the mode-specific handlers, and any other status changes nothing.
     */
    private void connectionResultLogic(HearingAidModel.Side side) {
        int connectionStatus =  getHearingAid(side).connectionStatus;

        switch (connectionStatus)
        {
            //Disconnected
            case HearingAidModel.DISCONNECTED:
                // The toast uses the model's name field, shown before the view changes.
                Toast.makeText(getContext(), " Disconnected from "+getHearingAid(side).name, Toast.LENGTH_SHORT).show();
                logicAndViewWhenDisconnected(flagDeviceNeedToBePaired, side);
                break;

            case HearingAidModel.DISCONNECTING:
                txtViewConnState.setText(getResources().getStringArray(R.array.connection_state)[0]);
                break;

            case HearingAidModel.CONNECTED:

                logicAndViewWhenConnected(flagDeviceNeedToBePaired, side);
                break;
            case HearingAidModel.CONNECTING:
                txtViewConnState.setText(getResources().getStringArray(R.array.connection_state)[2]);
                break;
            case HearingAidModel.ERROR_STATE:
                txtViewConnState.setText(getResources().getStringArray(R.array.connection_state)[4]);
                break;
            default:
                break;
        }
    }

    /**
     * Starts both searching animations for two-device mode, with the left view rotated as in the
     * single-side case.
     */
    private void setBothAnimation() {
        setAnimations("left");
        setAnimations("right");
    }

    /**
     * Shows a failure for the side that dropped. In single-side modes the other side is hidden,
     * the dropped side gets the not-connected icon, and OK becomes a Pair Again button that
     * reconnects that side and restarts its animation. In two-device mode the result depends on
     * the other side's connected flag.
     */
    private void logicAndViewWhenDisconnected(int flagDeviceNeedToBePaired, HearingAidModel.Side side) {
        switch (flagDeviceNeedToBePaired) {
            case MainActivity.FLAG_NEED_CONNECTING_LEFT_HA:
                btnOK.setText(R.string.Pair_Again);
                btnOK.setVisibility(View.VISIBLE);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startConnecting(getHearingAid(HearingAidModel.Side.Left));
                        setAnimations(HearingAidModel.Side.Left);
                    }
                });
                layoutTrail.setVisibility(View.INVISIBLE);
                imgHaRight.setVisibility(View.INVISIBLE);
                imgHaRightSel.setVisibility(View.INVISIBLE);
                imgHaRightConnState.setVisibility(View.INVISIBLE);
                imgHaLeftConnState.setImageResource(R.mipmap.icn_not_connected);
                imgHaLeftConnState.setVisibility(View.VISIBLE);
                txtViewNameOfHAConnected.setText(bleDeviceWrapperSelectedInDeviceList.getName());
                stopAnimation("left");
                updateViewWhenDisconnected();
                break;
            case MainActivity.FLAG_NEED_CONNECTING_RIGHT_HA:
                btnOK.setText(R.string.Pair_Again);
                btnOK.setVisibility(View.VISIBLE);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startConnecting(getHearingAid(HearingAidModel.Side.Right));
                        setAnimations(HearingAidModel.Side.Right);
                    }
                });
                layoutTrail.setVisibility(View.INVISIBLE);
                imgHaLeft.setVisibility(View.INVISIBLE);
                imgHaLeftSel.setVisibility(View.INVISIBLE);
                imgHaLeftConnState.setVisibility(View.INVISIBLE);
                imgHaRightConnState.setImageResource(R.mipmap.icn_not_connected);
                imgHaRightConnState.setVisibility(View.VISIBLE);
                txtViewNameOfHAConnected.setText(bleDeviceWrapperSelectedInDeviceList.getName());
                stopAnimation("right");
                updateViewWhenDisconnected();
                break;
            case MainActivity.FLAG_NEED_CONNECTING_BOTH_HA:
                // Example: the left drops while the right is not connected, so the left is marked
                // failed and the right is started, and the attempt moves on instead of stopping.
                // If the right is already connected, the failure is shown and Pair Again retries
                // only the left.
                if (side == HearingAidModel.Side.Left) {
                    setViewWhenLeftDisconnected();
                    if (!getHearingAid(HearingAidModel.Side.Right).connected) {
                        //重连右耳机
                        startConnecting(getHearingAid(HearingAidModel.Side.Right));
                    }
                    else {
                        updateViewWhenDisconnected();
                        btnOK.setText(R.string.Pair_Again);
                        btnOK.setVisibility(View.VISIBLE);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startConnecting(getHearingAid(HearingAidModel.Side.Left));
                                setAnimations(HearingAidModel.Side.Left);
                            }
                        });
                    }
                } else if (side == HearingAidModel.Side.Right) {
                    // When the right drops, Pair Again retries the right if the left is connected
                    // and otherwise the left. A later left connection then starts the right again
                    // through logicAndViewWhenConnected.
                    updateViewWhenDisconnected();
                    setViewWhenRightDisconnected();
                    btnOK.setText(R.string.Pair_Again);
                    btnOK.setVisibility(View.VISIBLE);
                    if (getHearingAid(HearingAidModel.Side.Left).connected) {
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startConnecting(getHearingAid(HearingAidModel.Side.Right));
                                setAnimations(HearingAidModel.Side.Right);
                            }
                        });
                    }
                    else {
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startConnecting(getHearingAid(HearingAidModel.Side.Left));
                                setAnimations(HearingAidModel.Side.Left);
                            }
                        });
                    }

                    layoutTrail.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks the left side as not connected and stops its animation; the status text and viewState
     * are left to the caller.
     */
    private void setViewWhenLeftDisconnected() {
        imgHaLeft.setVisibility(View.VISIBLE);
        imgHaLeftSel.setVisibility(View.VISIBLE);
        imgHaLeftSel.setImageResource(R.mipmap.icn_ear_l_1);
        imgHaLeftConnState.setVisibility(View.VISIBLE);
        imgHaLeftConnState.setImageResource(R.mipmap.icn_not_connected);
        stopAnimation(HearingAidModel.Side.Left);
    }

    private void updateViewWhenDisconnected() {
        txtViewConnState.setText(R.string.Connection_Failed);
        txtViewNameOfHAConnected.setVisibility(View.VISIBLE);
        // State 1 makes back return to the device list without a dialog.
        viewState = 1;
    }

    /**
     * Marks the right side as not connected and stops its animation, like
     * setViewWhenLeftDisconnected does for the left.
     */
    private void setViewWhenRightDisconnected() {
        imgHaRight.setVisibility(View.VISIBLE);
        imgHaRightSel.setVisibility(View.VISIBLE);
        imgHaRightSel.setImageResource(R.mipmap.icn_ear_l_1);
        imgHaRightConnState.setVisibility(View.VISIBLE);
        imgHaRightConnState.setImageResource(R.mipmap.icn_not_connected);
        stopAnimation(HearingAidModel.Side.Right);
    }

    /**
     * Shows success. Single-side modes mark the side connected and move on at once, while
     * two-device mode moves on only when both sides report connected.
     */
    private void logicAndViewWhenConnected(int flagDeviceNeedToBePaired, HearingAidModel.Side side) {
        switch (flagDeviceNeedToBePaired) {
            case MainActivity.FLAG_NEED_CONNECTING_LEFT_HA:
                btnOK.setVisibility(View.INVISIBLE);
                layoutTrail.setVisibility(View.INVISIBLE);
                imgHaRight.setVisibility(View.INVISIBLE);
                imgHaRightSel.setVisibility(View.INVISIBLE);
                imgHaRightConnState.setVisibility(View.INVISIBLE);
                imgHaLeftConnState.setImageResource(R.mipmap.icn_connected);
                imgHaLeftConnState.setVisibility(View.VISIBLE);
                txtViewNameOfHAConnected.setText(bleDeviceWrapperSelectedInDeviceList.getName());
                stopAnimation("left");
                startHomeActivityAndUpdateAllViewsRelated();
                viewState = 2;

                break;
            case MainActivity.FLAG_NEED_CONNECTING_RIGHT_HA:
                btnOK.setVisibility(View.INVISIBLE);
                layoutTrail.setVisibility(View.INVISIBLE);
                imgHaLeft.setVisibility(View.INVISIBLE);
                imgHaLeftSel.setVisibility(View.INVISIBLE);
                imgHaLeftConnState.setVisibility(View.INVISIBLE);
                imgHaRightConnState.setImageResource(R.mipmap.icn_connected);
                imgHaRightConnState.setVisibility(View.VISIBLE);
                txtViewNameOfHAConnected.setText(bleDeviceWrapperSelectedInDeviceList.getName());
                stopAnimation("right");
                startHomeActivityAndUpdateAllViewsRelated();
                viewState = 2;
                break;
            case MainActivity.FLAG_NEED_CONNECTING_BOTH_HA:
                btnOK.setVisibility(View.INVISIBLE);
                layoutTrail.setVisibility(View.INVISIBLE);
                // Example: the left connects first while the right is not connected, so the right
                // is started now. If the right was already connected, the screen moves on straight
                // away.
                if (side == HearingAidModel.Side.Left) {
                    imgHaLeftConnState.setImageResource(R.mipmap.icn_connected);
                    imgHaLeftConnState.setVisibility(View.VISIBLE);
                    stopAnimation(HearingAidModel.Side.Left);

                    if (!getHearingAid(HearingAidModel.Side.Right).connected) {
                        //重连右耳机
                        startConnecting(getHearingAid(HearingAidModel.Side.Right));
                    } else {
                        startHomeActivityAndUpdateAllViewsRelated();
                        viewState = 2;
                    }
                } else if (side == HearingAidModel.Side.Right) {
                    imgHaRightConnState.setImageResource(R.mipmap.icn_connected);
                    imgHaRightConnState.setVisibility(View.VISIBLE);
                    txtViewNameOfHAConnected.setText(bleDeviceWrapperSelectedInDeviceList.getName());
                    stopAnimation(HearingAidModel.Side.Right);
                    // These checks read each aid's connected flag, which is separate from the
                    // connectionStatus that led here. Each of the four combinations is handled:
                    // both connected moves on, and the other three show Pair Again and reset
                    // viewState to -1 so back leaves without a dialog.
                    if (getHearingAid(HearingAidModel.Side.Left).connected && getHearingAid(HearingAidModel.Side.Right).connected) {
                        startHomeActivityAndUpdateAllViewsRelated();
                        viewState = 2;
                    }
                    else if (getHearingAid(HearingAidModel.Side.Left).connected && !getHearingAid(HearingAidModel.Side.Right).connected) {
                        //再次连接右耳机
                        btnOK.setText(R.string.Pair_Again);
                        btnOK.setVisibility(View.VISIBLE);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startConnecting(getHearingAid(HearingAidModel.Side.Right));
                                setAnimations(HearingAidModel.Side.Right);
                            }
                        });
                        layoutTrail.setVisibility(View.INVISIBLE);
                        viewState = -1;
                    }
                    else if (!getHearingAid(HearingAidModel.Side.Left).connected && getHearingAid(HearingAidModel.Side.Right).connected) {
                        btnOK.setText(R.string.Pair_Again);
                        btnOK.setVisibility(View.VISIBLE);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startConnecting(getHearingAid(HearingAidModel.Side.Left));
                                setAnimations(HearingAidModel.Side.Left);
                            }
                        });
                        layoutTrail.setVisibility(View.INVISIBLE);
                        viewState = -1;
                    }
                    else if (!getHearingAid(HearingAidModel.Side.Left).connected && !getHearingAid(HearingAidModel.Side.Right).connected) {
                        btnOK.setText(R.string.Pair_Again);
                        btnOK.setVisibility(View.VISIBLE);
                        // When neither side is connected, the retry restarts both animations but
                        // connects only the left, which then starts the right as above.
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Restart both animations
                                setAnimations(HearingAidModel.Side.Left);
                                setAnimations(HearingAidModel.Side.Right);
                                // The left device starts connecting
                                startConnecting(getHearingAid(HearingAidModel.Side.Left));
                            }
                        });
                        layoutTrail.setVisibility(View.INVISIBLE);
                        viewState = -1;
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the connected text and then leaves this screen after a one-second delay, posted on
     * MainActivity's handler, unless the user has left it first.
     */
    private void startHomeActivityAndUpdateAllViewsRelated() {
        txtViewNameOfHAConnected.setText(bleDeviceWrapperSelectedInDeviceList.getName());
        // Entry 3 of connection_state is the text used for the connected state.
        txtViewConnState.setText(getResources().getStringArray(R.array.connection_state)[3]);
        txtViewNameOfHAConnected.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is opened once the user has left this screen during the delay.
                if (!isAdded()) return;
                boolean isFirstStart;
                // HAS_SEEN_THE_COACH being true sends the user to HomeActivity, and false sends
                // them to the app guide.
                if (getActivity() != null)
                    isFirstStart = getActivity().getSharedPreferences(IS_FIRST_START, Context.MODE_PRIVATE).getBoolean(HAS_SEEN_THE_COACH, false);
                else
                    isFirstStart = true;
                Intent intent = new Intent();
                if (isFirstStart) {
                    intent.setClass(getActivity(), HomeActivity.class);
                }
                else {
                    intent.setClass(getActivity(), AppGuideActivity.class);
                }

                ((MainActivity) getActivity()).finish();
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
            }
        }, 1 * 1000);
    }

    /**
     * Stops and rewinds the animation for a side given as "left" or "right". Progress 0 returns it
     * to its first frame, and the left view keeps the 180-degree rotation used while it played.
     * Any other string does nothing.
     */
    private void stopAnimation(String side) {
        LottieAnimationView animView = null;
        if ("left".equals(side)) {
            animView = animLeftHASearching;
            animView.setRotation(180);
        } else if ("right".equals(side)) {
            animView = animRightHASearching;
        } else {
            return;
        }
        animView.cancelAnimation();
        animView.setProgress(0.0f);
    }

    /**
     * Enum form of stopAnimation, used by the two-device handlers, with the same view choice and
     * rewind.
     */
    private void stopAnimation(HearingAidModel.Side side) {
        LottieAnimationView animView = null;
        if (HearingAidModel.Side.Left == side) {
            animView = animLeftHASearching;
            animView.setRotation(180);
        } else if (HearingAidModel.Side.Right == side) {
            animView = animRightHASearching;
        } else {
            return;
        }
        animView.cancelAnimation();
        animView.setProgress(0.0f);
    }

    @Override
    public void onBackPressed() {
        // States -1 (not started, or a partial pair) and 1 (failed) go straight back to the device
        // list. States 0 (connecting) and 2 (connected, waiting for the delayed switch) ask for
        // confirmation first. Any other value ignores back.
        switch (viewState) {
            case -1:
            case 1:
                Log.e(TAG,"未开始: "+viewState);
                ((MainActivity) getActivity()).startDeviceListFragment();
                break;
            case 0:
            case 2:
                // The first listener in the array leaves for the device list and closes the
                // dialog, while the second only closes it; both reach the dialog through
                // DialogFactory.getDialog().
                DialogFactory.createAlertDialogAndShow(getActivity(),
                        R.layout.dialog_exit_current_page,
                        new View.OnClickListener[]{
                                v -> {
                                    ((MainActivity) getActivity()).startDeviceListFragment();
                                    DialogFactory.getDialog().dismiss();
                                },
                                v -> {
                                    DialogFactory.getDialog().dismiss();
                                }
                        }
                );
                Log.e(TAG,"连接进行中: "+viewState);
                break;
            default:
                break;

        }

    }
}
