/*
 * Checks the side menu's Bluetooth, language, legal-document and guide screens against the
 * simulated aids, using MenuTest's helpers. In MenuTest, home pairs and reaches Home, menu opens
 * one item with Home stopped under it, and back returns to Home. The shared static home must be
 * reassigned whenever a flow replaces Home, as after forgetting the device, changing the language
 * or pairing, so that later menu calls click the current screen. Start.live runs the main looper
 * in step with real time so the aids' threads can answer, while Start.idle only advances the
 * looper.
 */
package com.cyralix.link;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.home.activities.HomeActivity;
import com.cyralix.link.home.activities.WebViewActivityForPrivacy;
import com.cyralix.link.ui.AppGuideFragment;
import com.cyralix.link.ui.dialog.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import standin.Aids;

import static com.cyralix.link.MenuTest.back;
import static com.cyralix.link.MenuTest.home;
import static com.cyralix.link.MenuTest.menu;
import static com.cyralix.link.MenuTest.pair;
import static com.cyralix.link.MenuTest.text;
import static com.cyralix.link.MenuTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu's settings screens, the guides and the legal documents (MenuTest has the helpers). */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {
    @Test
    public void bluetoothSettingsShowEachSideForgetAndReconnect() throws Exception {
        home();
        Activity settings = menu(R.id.llBluetoothSetting);
        // texts joins the visible texts, each followed by a space. The right aid fills llAbove and
        // the left aid fills llBelow, each Connected at 90%.
        assertEquals("R Connected 90% | L Connected 90% ", texts(settings.findViewById(R.id.llAbove)) + "| " + texts(settings.findViewById(R.id.llBelow)));
        // Forget, confirmed with OK, returns to Main and leaves no left aid in Configuration.
        settings.findViewById(R.id.btnForgetTheDevice).performClick();
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        Activity main = Start.next();
        assertNull(Configuration.instance().getHA(HearingAidModel.Side.Left));
        // The forgotten aids keep their links until they restart, as for a new pairing.
        Aids.left().drop();
        Aids.right().drop();
        // Pairing again from Main reaches Home, which becomes MenuTest's shared home for the next
        // menu call.
        home = pair(main);
        assertEquals(HomeActivity.class, home.getClass());
        settings = menu(R.id.llBluetoothSetting);
        // Dropping the left link shows Disconnected in the lower row after 2 s. Its reconnect
        // button brings the link back within 3 s.
        Aids.left().drop();
        Start.live(2000);
        assertEquals(settings.getString(R.string.Disconnected), text(settings, R.id.txtHaBelowConnState));
        settings.findViewById(R.id.imgHABelowReconnect).performClick();
        Start.live(3000);
        assertEquals(settings.getString(R.string.connected), text(settings, R.id.txtHaBelowConnState));
        // The right link drops and comes back without its reconnect button, as an aid's auto-connect does.
        Aids.right().drop();
        Start.live(2000);
        Configuration.instance().getHA(HearingAidModel.Side.Right).communicationAdaptor.connect();
        Start.live(3000);
        // The upper row shows the right aid's state.
        assertEquals(settings.getString(R.string.connected), text(settings, R.id.txtHaAboveConnState));
    }

    @Test
    public void languageIsChosenStoredAndShownWithTheLegalDocuments() {
        home();
        // Each row holds the stored LOCALE_SELECTED value, Home's Adjust label in that language,
        // and the file suffix the legal documents load.
        String[][] choices = {{"sc", "调节", "_zh"}, {"tc", "調整", "_tc"}, {"en", "Adjust", "_en"}};
        int[] radios = {R.id.rbSimplifiedChinese, R.id.rbTraditionalChinese, R.id.rbEnglish};
        // The radios are tried in order: simplified Chinese, traditional Chinese, English. OK
        // restarts Home, and the new Home replaces the shared home.
        for (int c = 0; c < 3; c++) {
            Activity language = menu(R.id.llLanguageSetting);
            language.findViewById(radios[c]).performClick();
            language.findViewById(R.id.btnOK).performClick();
            home = Start.next();
            assertEquals(choices[c][0], home.getSharedPreferences("LOCALE_SELECTED", 0).getString("LOCALE_SELECTED", null));
            assertEquals(choices[c][1] + " ", texts(home.findViewById(R.id.btnAdjust)));
            Activity about = menu(R.id.llAbout);
            // Each document opens in the web view with the language's suffix, and its title
            // matches the button's text. Close finishes it.
            for (int doc : new int[]{R.id.btnLegalDisclaimer, R.id.btnTermsOfService, R.id.btnPrivacyPolicy}) {
                about.findViewById(doc).performClick();
                Activity web = Start.next();
                assertTrue(shadowOf((WebView) web.findViewById(R.id.wbvPrivacy)).getLastLoadedUrl().endsWith(choices[c][2] + ".html"));
                assertEquals(text(about, doc), text(web, R.id.txtTitle));
                web.findViewById(R.id.btnClose).performClick();
                assertTrue(web.isFinishing());
            }
            // Back resumes Home so that the next round's menu call opens its side menu.
            back(about, R.id.btnBack);
        }
    }

    @Test
    public void legalDocumentFollowsTheAppLanguageNotTheDevices() {
        Start.phone();
        // The app's locale, simplified Chinese, differs from the device default, US. A _zh suffix
        // therefore shows that the document follows Configuration rather than the device.
        Configuration.instance().setLocale(Locale.SIMPLIFIED_CHINESE);
        Locale.setDefault(Locale.US);
        // Android brings the document back alone, as after the app's process ended in the background.
        Activity web = Robolectric.buildActivity(WebViewActivityForPrivacy.class).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wbvPrivacy)).getLastLoadedUrl().endsWith("_zh.html"));
    }

    @Test
    public void guidesOpenFromTheUserGuideAndAfterTheFirstPairing() {
        Start.phone();
        // Unlike Start.home, HAS_SEEN_THE_COACH is not set, so the first pairing leads to the
        // guide with a dialog rather than to Home.
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_START", 0).edit().putInt("TIMES_START", 1).commit();
        Start.launch();
        Activity guide = pair(Start.next());
        DialogFactory.getDialog().findViewById(R.id.btnOK).performClick();
        guide.findViewById(R.id.btnSkip).performClick();
        home = Start.next();
        assertEquals(HomeActivity.class, home.getClass());
        // From User guide, the aid guide finishes on Skip, and then the app guide opens.
        Activity userGuide = menu(R.id.llUserGuide);
        userGuide.findViewById(R.id.btnHAUserGuide).performClick();
        Activity haGuide = Start.next();
        haGuide.findViewById(R.id.btnSkip).performClick();
        assertTrue(haGuide.isFinishing());
        userGuide.findViewById(R.id.btnAppUserGuide).performClick();
        guide = Start.next();
        // The host starts and stops a page; a pager destroys its view and makes it anew, and the
        // host stops and starts the page.
        FragmentManager pages = ((AppCompatActivity) guide).getSupportFragmentManager();
        AppGuideFragment first = (AppGuideFragment) pages.getFragments().get(0);
        // The calls follow that order: a stop once the view is detached, and a start once it is
        // made anew. The page must play again afterwards.
        first.startAnimation();
        first.stopAnimation();
        pages.beginTransaction().detach(first).commitNow();
        first.stopAnimation();
        pages.beginTransaction().attach(first).commitNow();
        first.startAnimation();
        LottieAnimationView lottie = first.getView().findViewById(R.id.lottie);
        // Waits up to 50 × 100 ms, 5 s of real time, for the Lottie view to start playing.
        for (int t = 0; t < 50 && !lottie.isAnimating(); t++) {
            Start.live(100);
        }
        // When the play ends, the page plays it again after a pause.
        ((LottieDrawable) lottie.getDrawable()).endAnimation();
        // Waits up to 100 × 100 ms, 10 s, for the replay after the forced end.
        for (int t = 0; t < 100 && !lottie.isAnimating(); t++) {
            Start.live(100);
        }
        assertTrue(lottie.isAnimating());
        String[] titles = guide.getResources().getStringArray(R.array.coach_mark_title);
        // Next moves through page indexes 1 to 3, each showing its title from coach_mark_title. On
        // the last page, Skip reads Close.
        for (int page = 1; page < 4; page++) {
            guide.findViewById(R.id.btnNext).performClick();
            Start.idle(1000);
            assertEquals(titles[page], text(guide, R.id.txtLottieTitle));
        }
        assertEquals(guide.getString(R.string.Close), text(guide, R.id.btnSkip));
        // Previous returns to index 2, and Skip then finishes the guide.
        guide.findViewById(R.id.btnPrevious).performClick();
        Start.idle(1000);
        assertEquals(titles[2], text(guide, R.id.txtLottieTitle));
        guide.findViewById(R.id.btnSkip).performClick();
        assertTrue(guide.isFinishing());
    }
}
