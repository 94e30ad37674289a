/*
 * Drives PrivacyPolicyPopup on the started game's activity and inspects the dialog on screen. It
 * checks the default asset text and labels, what confirm and deny each store, and the setters for
 * text and labels. It also checks HTML content in a capped PrivacyWebView, whose links swap the
 * buttons for a back button.
 */
package com.brineria.gameworks_payment_java.privacy;

import static com.valbevan.shesaid.TestSupport.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebResourceRequest;

import com.brineria.gameworks_payment_java.utility.GlobalPreferences;
import com.brineria.gwjniutils.gwcoreutils.GWCoreUtils;
import com.valbevan.shesaid.TestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy popup, shown on the app's own activity as a caller of its public methods would. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyPopupTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Records callbacks in order, so each test can check exactly which choice fired.
     */
    private final IPrivacyDialogEventListener listener = new IPrivacyDialogEventListener() {
        public void onConfirm() { events.add("confirm"); }
        public void onDeny() { events.add("deny"); }
    };

    @Before
    public void startGame() throws Exception {
        activity = TestSupport.startGame().get();
    }

    /** The decor view of the dialog on screen, or null when none is showing. */
    private static View shown() {
        // The shadow keeps the latest dialog even after dismissal, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    @Test
    public void showsTheAssetTextAndConfirmHoldsForThisVersion() {
        PrivacyPolicyPopup popup = new PrivacyPolicyPopup(activity);
        popup.setEventListener(listener);
        popup.show();
        // The expected text is the asset's HTML rendered to plain text, as the dialog is expected
        // to show it.
        String text = Html.fromHtml(GWCoreUtils.readTextFileFromAssets(activity, "privacy.txt"), Html.FROM_HTML_MODE_COMPACT).toString();
        assertNotNull(findByText(shown(), text));
        assertNotNull(findByText(shown(), "隐私协议"));
        assertNotNull(findByText(shown(), "拒绝"));
        // Clicking the default confirm label must close the dialog, fire confirm once and store
        // the confirmation.
        findByText(shown(), "同意").performClick();
        assertNull(shown());
        assertEquals(Collections.singletonList("confirm"), events);
        assertTrue(PrivacyPolicyPopup.isConfirmed(activity));
        assertEquals(9, GlobalPreferences.getInt(activity, "privacy_last_ver", 0));

        // Once confirmed, a new popup's show() shows nothing, while show(true) shows it anyway.
        PrivacyPolicyPopup again = new PrivacyPolicyPopup(activity);
        again.show();
        assertNull(shown());
        again.show(true);
        assertNotNull(shown());
    }

    @Test
    public void denyStoresARefusalAndTheSameInstanceShowsAgain() {
        PrivacyPolicyPopup popup = new PrivacyPolicyPopup(activity);
        popup.setEventListener(listener);
        popup.show();
        findByText(shown(), "拒绝").performClick();
        assertNull(shown());
        assertEquals(Collections.singletonList("deny"), events);
        assertFalse(PrivacyPolicyPopup.isConfirmed(activity));
        // The default passed is true, so reading false proves a refusal was stored rather than the
        // key being absent.
        assertFalse(GlobalPreferences.getBoolean(activity, "privacy_confirm", true));

        // The same instance can be shown again after a deny.
        popup.show();
        assertNotNull(findByText(shown(), "隐私协议"));
    }

    @Test
    public void settersReplaceTextTitleAndLabels() {
        PrivacyPolicyPopup popup = new PrivacyPolicyPopup(activity);
        popup.setContentText("Our terms");
        popup.setTitle("Terms");
        popup.setConfirmButtonText("Yes");
        popup.seDenyButtonText("No");
        popup.show();
        for (String text : new String[] {"Our terms", "Terms", "Yes", "No"})
            assertNotNull(text, findByText(shown(), text));
        // The default title must be gone once setTitle has replaced it.
        assertNull(findByText(shown(), "隐私协议"));
    }

    @Test
    public void htmlShowsInACappedWebViewAndALinkSwitchesToBack() {
        PrivacyPolicyPopup popup = new PrivacyPolicyPopup(activity);
        // Content that is an HTML page is expected in a PrivacyWebView rather than as plain text.
        popup.setContentText("<html><head></head><body><a href=\"https://site.example/more\">more</a></body></html>");
        popup.show();
        PrivacyWebView web = (PrivacyWebView) TestSupport.find(shown(), v -> v instanceof PrivacyWebView);
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured at exactly twice the screen height, the view must be capped to four fifths of
        // the screen; a 1000 px screen gives 800.
        web.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen * 2, View.MeasureSpec.EXACTLY));
        assertEquals(Math.round(screen * 4.0f / 5.0f), web.getMeasuredHeight());

        // Feeds a link tap straight to the web view's client. Afterwards deny is hidden but keeps
        // its space, no confirm label is found, and a back button appears.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, click("https://site.example/more"));
        assertEquals(View.INVISIBLE, findByText(shown(), "拒绝").getVisibility());
        assertNull(findByText(shown(), "同意"));
        findByText(shown(), activity.getString(com.brineria.gameworks_payment_java.R.string.privacy_back)).performClick();

        // Going back shows both buttons again and builds a new PrivacyWebView, not the old one.
        assertEquals(View.VISIBLE, findByText(shown(), "拒绝").getVisibility());
        assertEquals(View.VISIBLE, findByText(shown(), "同意").getVisibility());
        PrivacyWebView rebuilt = (PrivacyWebView) TestSupport.find(shown(), v -> v instanceof PrivacyWebView);
        assertTrue(rebuilt != web);
    }

    /**
     * A minimal main-frame GET request with a user gesture, enough to pass as a link tap.
     */
    private static WebResourceRequest click(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
