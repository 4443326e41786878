/*
 * Shows one of three bundled HTML documents in a WebView. The document comes from an argument
 * index, and the language variant from the device locale's display name. The host must give the
 * fragment arguments; the index is read from them on every view creation.
 */
package com.cyralix.link.launcher.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyralix.link.R;
import com.cyralix.link.launcher.PrivacyActivity;

/**
 * description: show different code web page
 **/

public class PrivacyFragment extends Fragment {
    static final String TAG = PrivacyActivity.class.getSimpleName();

    public static String FLAG_CONTENT_SELECT = "FLAG_CONTENT_SELECT";
    /**
     * Indexes into each path array, so all three arrays must keep disclaimer, terms and policy in
     * this order.
     */
    public static int LEGAL_DISCLAIMER = 0;
    public static int TERMS_OF_SERVICE = 1;
    public static int PRIVACY_POLICY = 2;
    @BindView(R.id.wbvPrivacy)
    WebView wbvPrivacy;
    Unbinder unbinder;

    int flagContentSelect = 0;
    String[] contentPathsZH = {"file:///android_asset/PrivacyContents/legal_disclaimer_zh.html", "file:///android_asset/PrivacyContents/app_terms_of_service_zh.html", "file:///android_asset/PrivacyContents/privacy_policy_zh.html"};
    String[] contentPathsZH_TC = {"file:///android_asset/PrivacyContents/legal_disclaimer_tc.html", "file:///android_asset/PrivacyContents/app_terms_of_service_tc.html", "file:///android_asset/PrivacyContents/privacy_policy_tc.html"};
    String[] contentPathsEN = {"file:///android_asset/PrivacyContents/legal_disclaimer_en.html", "file:///android_asset/PrivacyContents/app_terms_of_service_en.html", "file:///android_asset/PrivacyContents/privacy_policy_en.html"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, null);
        unbinder = ButterKnife.bind(this, view);

        // A missing key gives 0, the disclaimer; only 0 to 2 are valid, any other value throws
        // ArrayIndexOutOfBoundsException at loadUrl.
        flagContentSelect = getArguments().getInt(FLAG_CONTENT_SELECT, 0);
        // The display name is written in the default locale's language, so these substring checks
        // match only Chinese names, and every other language falls back to English.
        String displayName = getResources().getConfiguration().locale.getDisplayName();

        String[] contents;
        if (displayName.contains("中文")) {
            if (displayName.contains("繁體")) {
                contents = contentPathsZH_TC;
            } else {
                contents = contentPathsZH;
            }
        } else {
            contents = contentPathsEN;
        }

        wbvPrivacy.loadUrl(contents[flagContentSelect]);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
