/*
 * Lets the user name a hearing-aid program, either creating a new one from settings passed in the
 * launching Intent or renaming the stored one, with the HomeActivity.IS_RENAME extra choosing the
 * mode. onCreate loads the settings from the Intent or from the stored AdjustData, shows them as
 * read-only values, and attaches one of two save listeners to the same button. A TextWatcher
 * screens each typed name: it removes characters that are not allowed, trims to a length limit
 * that depends on the mix of Chinese and Latin characters, and warns when the name is already
 * used. Saving writes an AdjustData record to the demo or the real store, as
 * Configuration.isDemoMode decides. In create mode outside demo, it also pushes the tinnitus,
 * noise reduction and mic spatial settings to the hearing aids, then finishes with RESULT_OK.
 * Between onStart and onStop the screen listens for configuration events and closes, after an
 * alert, when a known hearing aid disconnects.
 */
package com.cyralix.link.home.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyralix.link.BaseActivity;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.home.AdjustData;
import com.cyralix.link.home.AdjustUtil;
import com.cyralix.link.home.HearingAidParaWriter;
import com.cyralix.link.ui.UiUtils;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.ui.dialog.ProgressDialog;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.EventsHandlers.EventReceiver;
import com.cyralix.link.utils.StatusBarUtil;
import com.cyralix.link.utils.events.ConfigurationChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bound views are filled by ButterKnife.bind in onCreate and must not be touched before it.
 */
public class CreateNewOrRenameActivity extends BaseActivity {

    private static final String TAG = CreateNewOrRenameActivity.class.getSimpleName();

    @BindView(R.id.btnClose)
    ImageView btnClose;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtViewSummary)
    TextView txtViewSummary;
    @BindView(R.id.txtModeNameBasedOn)
    TextView txtModeNameBasedOn;
    @BindView(R.id.txtSaveNewMode)
    TextView txtSaveNewMode;
    @BindView(R.id.llSaveNewMode)
    LinearLayout btnSaveNewMode;
    @BindView(R.id.txtViewFrequencyTrebleValue)
    TextView txtViewFrequencyTrebleValue;
    @BindView(R.id.txtViewFrequencyBassValue)
    TextView txtViewFrequencyBassValue;
    @BindView(R.id.txtNoiseReductionValue)
    TextView txtViewNoiseReductionValue;
    @BindView(R.id.txtMicSpatialValue)
    TextView txtViewMicSpatialValue;
    @BindView(R.id.txtTinnitusValue)
    TextView txtViewTinnitusValue;
    @BindView(R.id.llVolume)
    LinearLayout llVolume;
    @BindView(R.id.llFrequencyLeft)
    LinearLayout llFrequencyLeft;
    @BindView(R.id.llFrequencyRight)
    LinearLayout llFrequencyRight;
    @BindView(R.id.edtProgramName)
    EditText edtProgramName;
    @BindView(R.id.txtViewEdtCheckInfo)
    TextView txtViewEdtCheckInfo;
    @BindView(R.id.imgClearAllChars)
    ImageView imgClearAllChars;
    @BindView(R.id.imgBasedOn)
    ImageView imgBasedOn;
    @BindView(R.id.imgSaveNewMode)
    ImageView imgSaveNewMode;

    /**
     * Non-cancelable dialog handed to HearingAidParaWriter while parameters are written in create
     * mode.
     */
    ProgressDialog progressDialog;

    /**
     * Both save listeners use this for a short pulse: the pattern {10, 100} waits 10 ms and then
     * vibrates for 100 ms, and a repeat index of -1 plays it once.
     */
    Vibrator vibrator;

    /**
     * Frequency index shown as zero; the frequency values on screen are signed offsets from it.
     */
    int zeroIndex = AdjustUtil.FREQUENCY_ZERO_INDEX;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_or_rename);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        Intent intent = getIntent();

        int volumeLeft;
        int volumeRight;
        int frequencyLeft;
        int frequencyRight;
        int tinnitus;
        int noiseReduction;
        boolean is360Degree;

        // Create mode takes its settings from Intent extras put there by the caller. A missing int
        // extra falls back to Integer.MAX_VALUE, and a missing is360Degree falls back to true.
        if(!intent.getBooleanExtra(HomeActivity.IS_RENAME, false)){
            volumeLeft = intent.getIntExtra("volumeLeft", Integer.MAX_VALUE);
            volumeRight = intent.getIntExtra("volumeRight", Integer.MAX_VALUE);
            frequencyLeft = intent.getIntExtra("frequencyLeft", Integer.MAX_VALUE);
            frequencyRight = intent.getIntExtra("frequencyRight", Integer.MAX_VALUE);
            tinnitus = intent.getIntExtra("tinnitus", Integer.MAX_VALUE);
            noiseReduction = intent.getIntExtra("noiseReduction", Integer.MAX_VALUE);
            is360Degree = intent.getBooleanExtra("is360Degree", true);
            // Outside demo mode, the frequency row of a side whose hearing aid is not available is
            // set to GONE, so it takes no space in the layout.
            if(!Configuration.instance().isDemoMode){
                if (!Configuration.instance().isHAAvailable(HearingAidModel.Side.Left)) llFrequencyLeft.setVisibility(View.GONE);
                if (!Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)) llFrequencyRight.setVisibility(View.GONE);
            }
            btnSaveNewMode.setOnClickListener(createNewListener);
            edtProgramName.setHint(getResources().getString(R.string.custom_program));
        }else {
            // In rename mode the title changes and the clear icon shows at once; after that the
            // focus listener ties its visibility to the field's focus.
            txtTitle.setText(getResources().getString(R.string.Edit_the_name));
            imgClearAllChars.setVisibility(View.VISIBLE);
            edtProgramName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b){
                        imgClearAllChars.setVisibility(View.VISIBLE);
                    }else {
                        imgClearAllChars.setVisibility(View.INVISIBLE);
                    }
                }
            });
            btnSaveNewMode.setOnClickListener(renameListener);

            // Rename edits the stored program, so its values come from the demo or real store and
            // not from the Intent. This path dereferences data directly, so it expects the store
            // to hold a program.
            AdjustData data = null;
            if(Configuration.instance().isDemoMode){
                data = AdjustUtil.getDataDemo();
            }else {
                data = AdjustUtil.getData();
            }

            String programName = data.getProgramName();
            edtProgramName.setText(programName);

            volumeLeft = data.getVolumeLeft();
            volumeRight = data.getVolumeRight();
            frequencyLeft = data.getFrequencyLeft();
            frequencyRight = data.getFrequencyRight();
            tinnitus = data.getTinnitus();
            noiseReduction = data.getNoiseReduction();
            is360Degree = data.is360Degree();

            if(!Configuration.instance().isDemoMode){
                if (!Configuration.instance().isHAAvailable(HearingAidModel.Side.Left)) llFrequencyLeft.setVisibility(View.GONE);
                if (!Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)) llFrequencyRight.setVisibility(View.GONE);
            }
        }

        // Offsets carry an explicit sign. With frequencyLeft two below zeroIndex the text is "-
        // 2", and two above it is "+ 2"; at exactly zeroIndex both lines give "+ 0". The left
        // frequency fills the treble view and the right frequency fills the bass view.
        txtViewFrequencyTrebleValue.setText((frequencyLeft < zeroIndex ? "- " : "+ ") + Math.abs(frequencyLeft - zeroIndex));
        txtViewFrequencyBassValue.setText((frequencyRight >= zeroIndex ? "+ " : "- ") + Math.abs(frequencyRight - zeroIndex));
        txtViewTinnitusValue.setText(tinnitus + "");

        // noiseReduction indexes these five labels directly, so it has to lie in 0..4: 0 shows Off
        // and 4 shows Strong.
        String[] strNoiseReduction = new String[]{getResources().getString(R.string.Off), getResources().getString(R.string.Mid), getResources().getString(R.string.Moderate), getResources().getString(R.string.Considerable), getResources().getString(R.string.Strong)};
        txtViewNoiseReductionValue.setText(strNoiseReduction[noiseReduction]);
        txtViewMicSpatialValue.setText(is360Degree ? "360°" : "180°");

        // Close leaves without setting a result, so the caller receives the default result and
        // nothing is saved.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btnClose clicked");
                finish();
            }
        });

        edtProgramName.clearFocus();

        // Swaps the pressed and normal backgrounds on down and up. Returning false lets the
        // EditText still handle the touch, so focus, cursor and keyboard keep working.
        edtProgramName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edtProgramName.setBackgroundResource(R.drawable.edt_pressed_create_new_mode);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    edtProgramName.setBackgroundResource(R.drawable.edt_normal_create_new_mode);
                }
                return false;
            }
        });

        // Clearing the text fires the TextWatcher. onTextChanged returns early on empty text, so
        // the save button is re-enabled here instead.
        imgClearAllChars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtProgramName.getText().clear();
                btnSaveNewMode.setEnabled(true);
            }
        });

        // The watcher is added after setText in rename mode, so loading the stored name does not
        // run the name checks.
        edtProgramName.addTextChangedListener(textWatcher);

        // The volume bars that are shown depend on which sides Configuration reports as available.
        addVolumeProgressBar(isHaLeftConnected(), isHaRightConnected(), volumeLeft, volumeRight);
    }

    /**
     * Length limits: 5 for names made only of Chinese characters, 7 for names made only of spaces,
     * digits and Latin letters, and 5 when both kinds are mixed.
     */
    public static final int LIMIT_OF_CN_CHARS = 5;
    public static final int LIMIT_OF_EN_CHARS = 7;
    public static final int LIMIT_OF_MIXED_CHARS = 5;

    /**
     * Reacts to every edit of the name field. onTextChanged handles the duplicate warning and
     * afterTextChanged handles filtering and length limits.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text skips the duplicate check and leaves whatever message was shown before.
            if (s.toString().equals("")) {
                return;
            } else {

                    // The duplicate check compares against the demo name in demo mode, as the save
                    // handler does.
                    if (s.toString().equals(Configuration.instance().isDemoMode ? AdjustUtil.getNameOfDataDemo() : AdjustUtil.getNameOfData())) {
                        txtViewEdtCheckInfo.setText(getResources().getString(R.string.The_name_has_already_been_used));
                    } else {
                        txtViewEdtCheckInfo.setText("");
                    }

                    // The button is enabled for any non-empty text, even a duplicate; the create
                    // handler checks duplicates again on save.
                    btnSaveNewMode.setEnabled(true);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Logs the byte length in the platform default charset and the first charset that
            // getEncoding finds to round-trip the text.
            Log.i(TAG, "" + s.toString().getBytes().length);
            Log.i(TAG, CreateNewOrRenameActivity.getEncoding(s.toString()));
            // The counting branch runs only when every character is whitespace, an ASCII letter or
            // digit, or a CJK character in U+4E00 to U+9FA5. Any other text, including empty text,
            // goes to the else branch.
            if (isLetterDigitSpaceOrChinese(s.toString())) {


                int countCN = countChineseCharacter(s.toString());
                int countEN = countSpaceDigitOrEnLetter(s.toString());
                // countAll recounts both kinds, so it equals countCN plus countEN.
                int countAll = countChineseCharacter(s.toString()) + countSpaceDigitOrEnLetter(s.toString());

                // The clear icon is shown while the field holds at least one counted character.
                if (countAll > 0) {
                    imgClearAllChars.setVisibility(View.VISIBLE);
                } else {
                    imgClearAllChars.setVisibility(View.INVISIBLE);
                }

                // the length limit depends on whether the name is Chinese only, Latin only or mixed
                if (countEN == 0) {
                    // At exactly the limit the "maximum exceeded" message appears, and one more
                    // character triggers a delete. Typing a sixth Chinese character makes countCN
                    // 6, which is more than 5, so a character is removed. The edit fires the
                    // watcher again, which then sees 5 and shows the message.
                    if (countCN == LIMIT_OF_CN_CHARS) {

                        txtViewEdtCheckInfo.setText(getResources().getString(R.string.Maximum_characters_exceeded));
                    }
                    if (countCN > LIMIT_OF_CN_CHARS) {
                        // Deletes the last character of the field, which is not always the one
                        // just typed. Changing the Editable inside afterTextChanged runs the
                        // watcher again on the shorter text.
                        s.delete(edtProgramName.length() - 1, edtProgramName.length());
                    } else {
                        Log.i(TAG, "" + countAll);
                    }
                } else {
                    // Latin only: "abcdefgh" counts 8, which is more than 7, so its last character
                    // is removed, leaving "abcdefg".
                    if (countCN == 0) {
                        if (countAll == LIMIT_OF_EN_CHARS) {

                            txtViewEdtCheckInfo.setText(getResources().getString(R.string.Maximum_characters_exceeded));
                        }
                        if (countAll > LIMIT_OF_EN_CHARS) {
                            s.delete(edtProgramName.length() - 1, edtProgramName.length());
                        } else {
                            Log.i(TAG, "" + countAll);
                        }
                    } else {
                        // Mixed: 3 Chinese plus 3 Latin characters count 6, which is more than 5,
                        // so the last character is removed.
                        if (countAll == LIMIT_OF_MIXED_CHARS) {

                            txtViewEdtCheckInfo.setText(getResources().getString(R.string.Maximum_characters_exceeded));
                        }
                        if (countAll > LIMIT_OF_MIXED_CHARS) {
                            s.delete(edtProgramName.length() - 1, edtProgramName.length());
                        } else {
                            Log.i(TAG, "" + countAll);
                        }
                    }
                }


            } else {
                // A disallowed character causes the character just before the cursor to be
                // deleted, which is the typed one when input goes in at the cursor. The length
                // check keeps empty text from reaching the delete.
                if (s.toString().length() > 0) {
                    s.delete(edtProgramName.getSelectionStart() - 1, edtProgramName.getSelectionStart());
                }
            }
        }
    };

    /**
     * Tries GB2312, ISO-8859-1, UTF-8 and GBK in that order and returns the first one whose
     * encode-then-decode round trip gives back an equal string, or "" if none does. An exception
     * from any attempt is swallowed and the next charset is tried. Pure ASCII such as "abc"
     * round-trips in GB2312, so GB2312 is returned. Only the logging above uses it here.
     */
    public static String getEncoding(String str) {
        String encode = "GB2312";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception e) {
        }
        encode = "ISO-8859-1";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception e) {
        }
        encode = "UTF-8";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception e) {
        }
        encode = "GBK";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Checks whether name is 1 to 6 CJK characters, optionally followed by groups of a middle dot
     * and 1 to 6 more. It only logs and prints the result and returns nothing.
     */
    public static void validateChineseName(String name) {
        String chieseName = "[\\u4e00-\\u9fa5]{1,6}(?:·[\\u4e00-\\u9fa5]{1,6})*";
        Pattern p = Pattern.compile(chieseName);
        Matcher m = p.matcher(name);
        boolean isMatch = m.matches();
        Log.i(TAG, "isMatch : " + isMatch);
        System.out.println(isMatch);

    }

    /**
     * Tests each UTF-16 char as a one-character string, so the {0,} quantifier never matters and
     * the count is the number of chars in U+4E00 to U+9FA5.
     */
    public static int countChineseCharacter(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (Pattern.matches("^[\\u4e00-\\u9fa5]{0,}$", str.charAt(i) +"")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts chars that are whitespace, ASCII letters or digits; a char matching neither counter
     * adds to neither total.
     */
    public static int countSpaceDigitOrEnLetter(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (Pattern.matches("^[\\sa-z0-9A-Z]{0,}$", str.charAt(i) +"")) {
                count++;
            }
        }
        return count;
    }

    /**
     * The + quantifier makes an empty string fail, so empty text goes to the else branch of
     * afterTextChanged.
     */
    public static boolean isLetterDigitSpaceOrChinese(String str) {
        String regex = "^[\\s^\\r^\\ta-z0-9A-Z\\u4e00-\\u9fa5]+$";
        return str.matches(regex);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The receiver is active only between onStart and onStop, so the disconnection dialog
        // appears only while the screen is started.
        EventBus.registerReceiver(configurationChangedEventHandler, ConfigurationChangeEvent.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregistering the same instance that onStart registered keeps the bus from calling back
        // into a stopped activity.
        EventBus.unregisterReceiver(configurationChangedEventHandler);
    }

    private EventReceiver<ConfigurationChangeEvent> configurationChangedEventHandler = new EventReceiver<ConfigurationChangeEvent>() {
        @Override
        public void onEvent(String context, ConfigurationChangeEvent event) {
            // The event address picks the side. The handler acts only when that side's hearing aid
            // exists and the event content is a ConnectionStateChangeEvent. The alert closes the
            // screen only after its button is pressed.
            HearingAidModel.Side side = Configuration.instance().judgeSide(event.address);
            if (Configuration.instance().isHANotNull(side) && event.getContent() instanceof ConnectionStateChangeEvent) {
                if (!Configuration.instance().getHA(side).connected) {
                    DialogFactory.createAlertDialogAndShow(CreateNewOrRenameActivity.this, R.layout.dialog_alert_disconnection, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogFactory.getDialog().dismiss();
                            finish();
                        }
                    });
                }
            }
        }
    };

    /**
     * In demo mode both bars are shown whatever the connection state. Otherwise one bar labelled L
     * or R is shown for a single side, both bars for two sides, and nothing when neither side is
     * available. Every shown case sets the container height to 132 dp converted to pixels. Views
     * are inflated with a null parent, and addView then attaches them to llVolume.
     */
    private void addVolumeProgressBar(boolean isHaLConnected, boolean isHaRConnected, int volumeL, int volumeR) {

        if(Configuration.instance().isDemoMode){
            View volumeView_Demo = LayoutInflater.from(this).inflate(R.layout.content_volume_both_create_new, null);
            ((ProgressBar) volumeView_Demo.findViewById(R.id.process_volume_l_side_create_new_mode)).setProgress(volumeL);
            ((ProgressBar) volumeView_Demo.findViewById(R.id.process_volume_r_side_create_new_mode)).setProgress(volumeR);
            LinearLayout.LayoutParams layoutParams_Demo = (LinearLayout.LayoutParams) llVolume.getLayoutParams();
            layoutParams_Demo.height = UiUtils.dp2px(this,132);
            llVolume.setLayoutParams(layoutParams_Demo);
            llVolume.addView(volumeView_Demo);
            return;
        }

        if (isHaLConnected && !isHaRConnected) {
            View volumeView = LayoutInflater.from(this).inflate(R.layout.content_volume_single_create_new, null);
            ((TextView) volumeView.findViewById(R.id.txtSideCreateNew)).setText("L");
            ((ProgressBar) volumeView.findViewById(R.id.process_volume_single_create_new)).setProgress(volumeL);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llVolume.getLayoutParams();
            layoutParams.height = UiUtils.dp2px(this, 132);
            llVolume.setLayoutParams(layoutParams);
            llVolume.addView(volumeView);
        } else if (!isHaLConnected && isHaRConnected) {
            View volumeView = LayoutInflater.from(this).inflate(R.layout.content_volume_single_create_new, null);
            ((TextView) volumeView.findViewById(R.id.txtSideCreateNew)).setText("R");
            ((ProgressBar) volumeView.findViewById(R.id.process_volume_single_create_new)).setProgress(volumeR);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llVolume.getLayoutParams();
            layoutParams.height = UiUtils.dp2px(this, 132);
            llVolume.setLayoutParams(layoutParams);
            llVolume.addView(volumeView);
        } else if (isHaLConnected && isHaRConnected) {
            View volumeView = LayoutInflater.from(this).inflate(R.layout.content_volume_both_create_new, null);
            ((ProgressBar) volumeView.findViewById(R.id.process_volume_l_side_create_new_mode)).setProgress(volumeL);
            ((ProgressBar) volumeView.findViewById(R.id.process_volume_r_side_create_new_mode)).setProgress(volumeR);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llVolume.getLayoutParams();
            layoutParams.height = UiUtils.dp2px(this, 132);
            llVolume.setLayoutParams(layoutParams);
            llVolume.addView(volumeView);
        }

    }

    /**
     * "Connected" here means available according to Configuration.isHAAvailable.
     */
    private boolean isHaLeftConnected() {
        return Configuration.instance().isHAAvailable(HearingAidModel.Side.Left);
    }

    private boolean isHaRightConnected() {
        return Configuration.instance().isHAAvailable(HearingAidModel.Side.Right);
    }

    /**
     * Checks the name, saves a new program built from the Intent's settings, and finishes with
     * RESULT_OK.
     */
    View.OnClickListener createNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            {
                long[] pattern = {10, 100};
                vibrator.vibrate(pattern, -1);

                String nameMode = edtProgramName.getText().toString();
                Log.i(TAG, "CREATE NEW MODE --- NAME IS : " + nameMode);

                // An empty name shows "required", and a name equal to the stored program's name
                // shows "already used". Either case returns before anything is saved or written.
                if(Configuration.instance().isDemoMode){
                    if (nameMode.equals("")) {
                        txtViewEdtCheckInfo.setText(getResources().getString(R.string.This_field_is_required));
                        return;
                    } else if (nameMode.equals(AdjustUtil.getNameOfDataDemo())) {
                        txtViewEdtCheckInfo.setText(getResources().getString(R.string.The_name_has_already_been_used));
                        return;
                    }
                }else {
                    if (nameMode.equals("")) {
                        txtViewEdtCheckInfo.setText(getResources().getString(R.string.This_field_is_required));
                        return;
                    } else if (nameMode.equals(AdjustUtil.getNameOfData())) {
                        txtViewEdtCheckInfo.setText(getResources().getString(R.string.The_name_has_already_been_used));
                        return;
                    }
                }

                // Reads the settings from the launching Intent again, with the same defaults used
                // in onCreate, and does not use the values from onCreate.
                Intent intent = getIntent();

                int volumeLeft = intent.getIntExtra("volumeLeft", Integer.MAX_VALUE);
                int volumeRight = intent.getIntExtra("volumeRight", Integer.MAX_VALUE);
                int frequencyLeft = intent.getIntExtra("frequencyLeft", Integer.MAX_VALUE);
                int frequencyRight = intent.getIntExtra("frequencyRight", Integer.MAX_VALUE);
                int tinnitus = intent.getIntExtra("tinnitus", Integer.MAX_VALUE);
                int noiseReduction = intent.getIntExtra("noiseReduction", Integer.MAX_VALUE);
                boolean is360Degree = intent.getBooleanExtra("is360Degree", true);
                Log.i(TAG, "frequencyLeft : " + frequencyLeft);
                Log.i(TAG, "frequencyRight : " + frequencyRight);

                if(Configuration.instance().isDemoMode){
                    // The new program is saved, in place of the one stored, before the screen
                    // closes with RESULT_OK.
                    {
                        AdjustData adjustData = new AdjustData();
                        adjustData.setProgramName(nameMode);
                        adjustData.setVolumeLeft(volumeLeft);
                        adjustData.setVolumeRight(volumeRight);
                        adjustData.setFrequencyLeft(frequencyLeft);
                        adjustData.setFrequencyRight(frequencyRight);
                        adjustData.setTinnitus(tinnitus);
                        adjustData.setNoiseReduction(noiseReduction);
                        adjustData.set360Degree(is360Degree);

                        AdjustUtil.saveDataDemo(adjustData);
                    }
                }else {
                    {
                        AdjustData adjustData = new AdjustData();
                        adjustData.setProgramName(nameMode);
                        adjustData.setVolumeLeft(volumeLeft);
                        adjustData.setVolumeRight(volumeRight);
                        adjustData.setFrequencyLeft(frequencyLeft);
                        adjustData.setFrequencyRight(frequencyRight);
                        adjustData.setTinnitus(tinnitus);
                        adjustData.setNoiseReduction(noiseReduction);
                        adjustData.set360Degree(is360Degree);

                        // Real-mode counterpart of the demo save, storing the same fields.
                        AdjustUtil.saveData(adjustData);
                    }

                    //apply to the connected HAs
                    if (Configuration.instance().isBothConnected()) {
                        // All three branches make the same calls, so the branches only decide
                        // whether a write happens at all; with no hearing aid available nothing is
                        // written. The levels are set first, and writeParameters comes last in the
                        // chain, after the NVM flag and the progress dialog.
                        HearingAidParaWriter.instance().setTinnitusLevel(tinnitus);
                        HearingAidParaWriter.instance().setNoiseReductionLevel(noiseReduction);
                        HearingAidParaWriter.instance().setMicSpatial(is360Degree);
                        HearingAidParaWriter.instance().setWriteNvm(true).setProgressDialog(progressDialog).writeParameters();
                    } else if (Configuration.instance().isHAAvailable(HearingAidModel.Side.Left)) {
                        HearingAidParaWriter.instance().setTinnitusLevel(tinnitus);
                        HearingAidParaWriter.instance().setNoiseReductionLevel(noiseReduction);
                        HearingAidParaWriter.instance().setMicSpatial(is360Degree);
                        HearingAidParaWriter.instance().setWriteNvm(true).setProgressDialog(progressDialog).writeParameters();
                    } else if (Configuration.instance().isHAAvailable(HearingAidModel.Side.Right)) {
                        HearingAidParaWriter.instance().setTinnitusLevel(tinnitus);
                        HearingAidParaWriter.instance().setNoiseReductionLevel(noiseReduction);
                        HearingAidParaWriter.instance().setMicSpatial(is360Degree);
                        HearingAidParaWriter.instance().setWriteNvm(true).setProgressDialog(progressDialog).writeParameters();
                    }


                }

                // The result is set before finish so the caller receives RESULT_OK. The slide
                // transition replaces the default exit animation.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
            }

        }
    };


    /**
     * Rename only rejects an empty name. Unlike create, it does not check for a duplicate before
     * saving.
     */
    View.OnClickListener renameListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            long[] pattern = {10, 100};
            vibrator.vibrate(pattern, -1);

            String nameMode = edtProgramName.getText().toString();
            Log.i(TAG, "nameMode : " +nameMode);

            if (nameMode.equals("")) {

                txtViewEdtCheckInfo.setText(getResources().getString(R.string.This_field_is_required));

            } else {

                String newName = edtProgramName.getText().toString();
                if(Configuration.instance().isDemoMode){
                    // getDataDemo is called twice, so editDataDemo gets the new name only if both
                    // calls return the same stored object; the real-mode branch relies on getData
                    // in the same way.
                    AdjustUtil.getDataDemo().setProgramName(newName);
                    AdjustUtil.editDataDemo(AdjustUtil.getDataDemo());
                }else {
                    AdjustUtil.getData().setProgramName(newName);
                    AdjustUtil.editData(AdjustUtil.getData());
                }
                setResult(RESULT_OK);

                finish();
            }
        }

    };

    /**
     * Resets the resource configuration to its defaults on every access.
     */
    @Override
    public Resources getResources() {
        // Every resource lookup in this class, including the string lookups above, goes through
        // here. So each lookup first applies a new default Configuration, with the current display
        // metrics, to the shared Resources.
        Resources resources = super.getResources();
        android.content.res.Configuration configuration = new android.content.res.Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

}
