/*
 * Shows one of three bundled legal documents in a WebView, chosen by an integer intent extra, in
 * the language of the app-wide locale from Configuration. onCreate binds the views, builds the
 * titles, picks a Simplified Chinese, Traditional Chinese or English path array, then loads the
 * page and title at the same index. The close button just finishes the activity.
 */
package com.cyralix.link.home.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.R;

import java.util.Locale;

public class WebViewActivityForPrivacy extends AppCompatActivity {

    @BindView(R.id.wbvPrivacy)
    WebView wbvPrivacy;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.btnClose)
    ImageView btnClose;

    /**
     * Rebuilt from resources on every onCreate, so the titles follow the current resource
     * language; its order must match the three index constants and every path array.
     */
    static String[] titles;

    public static String FLAG_CONTENT_SELECT = "FLAG_CONTENT_SELECT";

    public static int LEGAL_DISCLAIMER = 0;
    public static int TERMS_OF_SERVICE = 1;
    public static int PRIVACY_POLICY = 2;

    String[] contentPathsZH = {"file:///android_asset/PrivacyContents/legal_disclaimer_zh.html", "file:///android_asset/PrivacyContents/app_terms_of_service_zh.html", "file:///android_asset/PrivacyContents/privacy_policy_zh.html"};
    String[] contentPathsZH_TC = {"file:///android_asset/PrivacyContents/legal_disclaimer_tc.html", "file:///android_asset/PrivacyContents/app_terms_of_service_tc.html", "file:///android_asset/PrivacyContents/privacy_policy_tc.html"};

    String[] contentPathsEN = {"file:///android_asset/PrivacyContents/legal_disclaimer_en.html", "file:///android_asset/PrivacyContents/app_terms_of_service_en.html", "file:///android_asset/PrivacyContents/privacy_policy_en.html"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_for_privacy);
        ButterKnife.bind(this);
        titles = new String[]{getResources().getString(R.string.Legal_Disclaimer), getResources().getString(R.string.Terms_of_Services), getResources().getString(R.string.Privacy_Policy)};

        // A missing extra gives 0, the legal disclaimer; any value outside 0 to 2 throws on the
        // array lookups below.
        int contentFlag = getIntent().getIntExtra(FLAG_CONTENT_SELECT, 0);

        Locale locale = Configuration.instance().getLocale();
        String cur = locale.getDisplayName(locale);

        String[] contentPaths;
        // The display name is rendered in the app's locale itself. A Chinese name that also
        // contains Traditional Chinese's display name picks the Traditional set, other Chinese
        // names the Simplified set, and everything else English.
        if (cur.contains("中文")) {
            if (cur.contains(Locale.TRADITIONAL_CHINESE.getDisplayName(locale))) {
                contentPaths = contentPathsZH_TC;
            } else {
                contentPaths = contentPathsZH;
            }
        } else {
            contentPaths = contentPathsEN;
        }

        wbvPrivacy.loadUrl(contentPaths[contentFlag]);
        txtTitle.setText(titles[contentFlag]);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
