/*
 * Shows a one-time privacy consent dialog and records the user's answer against the app's version
 * code. show() reads the text from the asset privacy.txt (or uses text set through setContentText)
 * on the calling thread, then posts to the UI thread. There, doShow builds either a WebView or an
 * HTML TextView as the dialog body. Confirm and deny both store the choice in GlobalPreferences,
 * notify the listener and call dispose, which clears every per-show setting. Tapping a link inside
 * the WebView turns the positive button into a back button that rebuilds the original content and
 * then restores the confirm and deny buttons.
 */
package com.brineria.gameworks_payment_java.privacy;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.gameworks_payment_java.R;
import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gameworks_payment_java.utility.GlobalPreferences;
import com.brineria.gameworks_payment_java.utility.Utility;
import com.brineria.gwjniutils.gwcoreutils.GWCoreUtils;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

import java.io.InputStream;

public class PrivacyPolicyPopup {
    /**
     * Asset read by loadContent; its text is used only when setContentText has not been called
     * since the last dispose.
     */
    private static final String CONTENT_NAME = "privacy.txt";

    /**
     * Consent counts only while this flag is true and the version stored under KEY_LAST_VER equals
     * the current version code, so a new version code prompts the user again.
     */
    private static final String KEY_PRIVACY_CONFIRM = "privacy_confirm";
    private static final String KEY_LAST_VER = "privacy_last_ver";

    private String m_Text = null;
    private String m_Title = null;
    private String m_ConfirmButtonText = null;
    private String m_DenyButtonText = null;

    /**
     * Chooses between the caller's m_Text and the asset text in show(); dispose sets it back to
     * false.
     */
    private boolean m_IsContentSet = false;

    private Activity m_Activity;
    private MaterialDialog dialog;

    private IPrivacyDialogEventListener eventListener;

    /**
     * Prevents stacking a second dialog: doShow returns early while this is true, it is set only
     * after dialog.show() succeeds, and dispose clears it.
     */
    private boolean isShowing = false;
    /**
     * Current dialog body, a WebView or a TextView; the back button checks its type to decide how
     * to restore the content.
     */
    private View addon = null;

    /**
     * Despite its name, holds the full content string, not a URL; newWebview and the back button
     * reload from it.
     */
    private String lastUrl = "";
    /**
     * Resolved confirm and deny labels, kept so refreshDialog(false) can restore them after back
     * mode.
     */
    private String lastCT = "";
    private String lastDT = "";

    /**
     * Builds the dialog once per instance with empty labels and no body; doShow later replaces the
     * title, body, labels and both click handlers before showing it.
     */
    public PrivacyPolicyPopup(Activity activity) {
        m_Activity = activity;

        (dialog = new MaterialDialog(m_Activity))
            .setCanceledOnTouchOutside(false)
            .setTitle("")
            .setContentView(null)
            .setPositiveButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the choice before notifying the listener and tearing the dialog down.
                    setConfirm(m_Activity, true);
                    if (eventListener != null)
                        eventListener.onConfirm();

                    dialog.dismiss();
                    dispose();
                }
            })
            .setNegativeButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirm(m_Activity, false);
                    dialog.dismiss();
                    if (eventListener != null)
                        eventListener.onDeny();
                    
                    dispose();
                }
            });
    }

    /**
     * Result of loadContent: isValid is false with result "" when the asset is missing or empty,
     * and doShow(Content) then shows nothing.
     */
    public static class Content {
        public boolean isValid;
        public String result;
    }

    public void setContentText(String inptText) {
        m_Text = inptText;
        m_IsContentSet = true;
    }

    public void setTitle(String inptTitle) {
        m_Title = inptTitle;
    }

    public void setConfirmButtonText(String inptConfirmText) {
        m_ConfirmButtonText = inptConfirmText;
    }

    /**
     * A null argument keeps the default deny label.
     */
    public void seDenyButtonText(String inptDenyText) {
        m_DenyButtonText = inptDenyText;
    }

    public void setEventListener(IPrivacyDialogEventListener inptEvent) {
        eventListener = inptEvent;
    }

    /**
     * Same as show(false): the dialog is skipped when consent for the current version is already
     * stored. The asset is read even when caller text has been set.
     */
    public void show() {
        final Content content = loadContent(m_Activity);

        m_Activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (m_IsContentSet)
                    doShow(m_Text, false);
                else
                    doShow(content, false);
            }
        });
    }

    /**
     * With force true, the dialog appears even when isConfirmed already returns true.
     */
    public void show(final boolean force) {
        final Content content = loadContent(m_Activity);

        m_Activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (m_IsContentSet)
                    doShow(m_Text, force);
                else
                    doShow(content, force);
            }
        });
    }

    /**
     * Wraps the caller's text as valid Content, so an empty string still produces a dialog. Labels
     * and title are resolved again inside doShow(Content).
     */
    private void doShow(String text, boolean forceShow) {
        if (isShowing) 
            return;

        String content = "" + text;
        String confirm = "同意";
        String deny = "拒绝";
        String title = "隐私协议";

        if (m_ConfirmButtonText != null) {
            confirm = m_ConfirmButtonText;
        }

        if (m_DenyButtonText != null) {
            deny = m_DenyButtonText;
        }

        if (m_Title != null) {
            title = m_Title;
        }
        
        Content temp = new Content();
        temp.isValid = true;
        temp.result = content;
        doShow(temp, forceShow);
    }
    
    
    private static String convertUrl(String requestUrl) {
        String content = "" + requestUrl;

        String find = "";
        boolean isRemove = false;
        // The lowercase copy makes every suffix check, and the first prefix check,
        // case-insensitive; the other prefix checks compare the original text.
        String checks = content.toLowerCase();
        if (checks.startsWith("https://file_asset/") && (checks.endsWith(".txt") || checks.endsWith(".html"))) {
            find = "https://file_asset/";
            isRemove = true;
        }

        else if (content.startsWith("file://android_asset/") && (checks.endsWith(".txt") || checks.endsWith(".html"))) {
            find = "file://android_asset/";
            isRemove = true;
        }

        else if (content.startsWith("file:///android_asset/") && (checks.endsWith(".txt") || checks.endsWith(".html"))) {
            find = "file:///android_asset/";
            isRemove = true;
        }

        else if (content.startsWith("file:///") && (checks.endsWith(".txt") || checks.endsWith(".html"))) {
            find = "file:///";
            isRemove = true;
        }

        else if (content.startsWith("https://android_asset/") && (checks.endsWith(".txt") || checks.endsWith(".html"))) {
            find = "https://android_asset/";
            isRemove = true;
        }

        else if (content.startsWith("http://android_asset/") && (checks.endsWith(".txt") || checks.endsWith(".html"))) {
            find = "http://android_asset/";
            isRemove = true;
        }

        else if (content.startsWith("http://file_asset/") && (checks.endsWith(".txt") || checks.endsWith(".html"))) {
            find = "http://file_asset/";
            isRemove = true;
        }

        // String.replace removes every occurrence of the prefix, not just the leading one.
        if (isRemove && !TextUtils.isEmpty(content)) {
            content = content.replace(find, "");
        }

        return content;
    }

    private static WebResourceResponse convUriResp(Activity m_Activity, Uri requestUri) {
        String result = convertUrl(requestUri.toString());
        boolean removable = false;
        if ((result.endsWith(".html") || result.endsWith(".txt")) && (!result.toLowerCase().startsWith("http:") && !result.toLowerCase().startsWith("https:")))
            removable = true;
    
        if (removable && !TextUtils.isEmpty(result)) {
            try {
                // The opened stream is handed to the WebResourceResponse. A missing asset throws,
                // and null is returned so the WebView falls back to its default loading.
                InputStream stream = m_Activity.getResources().getAssets().open(result);
                WebResourceResponse response = new WebResourceResponse("text/html", "UTF-8", stream);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * isShowing is set once the dialog is shown, so that repeated show() calls cannot stack
     * dialogs. When the asset content is invalid, or consent is already stored for this version and
     * force is off, no dialog is shown and a later show() may try again.
     */
    private void doShow(Content input, boolean forceShow) {
        if (isShowing) 
            return;

        String confirm = "同意";
        String deny = "拒绝";
        String title = "隐私协议";

        if (m_ConfirmButtonText != null) {
            confirm = m_ConfirmButtonText;
        }

        if (m_DenyButtonText != null) {
            deny = m_DenyButtonText;
        }

        if (m_Title != null) {
            title = m_Title;
        }

        // Saved before any early return below so refreshDialog(false) can restore these labels.
        lastCT = confirm;
        lastDT = deny;

        // When the content is invalid, or consent is already stored and force is off, nothing is
        // shown and isShowing stays false.
        if (input.isValid) {
            if (forceShow || !isConfirmed(m_Activity)) {
                boolean isHtmlWeb = false;
                final String content = input.result;

                // 通过是否含有 <head> 标签来判断是否为HTML网页
                if (content.indexOf("<head>") > 0) {
                    isHtmlWeb = true;
                }

                try {
                    addon = null;
                    
                    if (isHtmlWeb) {
                        // Must be set before newWebview runs, because newWebview loads its HTML
                        // from lastUrl.
                        lastUrl = content;
                        addon = newWebview();
                    } else {
                        lastUrl = content;
                        // LinkMovementMethod makes the URL spans produced by fromHTML tappable.
                        // This path never calls refreshDialog, so the buttons stay unchanged.
                        TextView tw = new TextView(m_Activity);
                        tw.setLinksClickable(true);
                        tw.setMovementMethod(LinkMovementMethod.getInstance());
                        tw.setText(fromHTML(content));
                        addon = tw;
                    }

                    // Showing a dialog on a finishing activity is skipped; isShowing then stays
                    // false.
                    if (!m_Activity.isFinishing())
                    {
                        // Replaces the constructor's placeholder labels and handlers with the
                        // resolved labels and handlers that persist, notify and dispose.
                        dialog
                            .setTitle(title)
                            .setContentView(addon)
                            .setPositiveButton(confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setConfirm(m_Activity, true);
                                    dialog.dismiss();
                                    if (eventListener != null)
                                        eventListener.onConfirm();
                                    dispose();
                                }
                            })
                            .setNegativeButton(deny, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setConfirm(m_Activity, false);
                                    dialog.dismiss();
                                    if (eventListener != null)
                                        eventListener.onDeny();

                                    dispose();
                                }
                            });

                        dialog.show();
                        // Reached only if show() did not throw, so a failure leaves later show()
                        // calls free to retry.
                        isShowing = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resets everything a caller configured, so the next show uses the default labels and the
     * asset text unless the setters are called again. The activity, dialog and listener are kept.
     */
    private void dispose() {
        m_Text = null;
        m_Title = null;
        m_ConfirmButtonText = null;
        m_DenyButtonText = null;
        m_IsContentSet = false;
        isShowing = false;
        addon = null;

        lastUrl = "";
        lastCT = "";
        lastDT = "";
    }

    /**
     * Builds the HTML body. If the display reports a height below 1, 540 is used. The cap passed
     * to setMaxHeight is four fifths of the screen height, for example Math.round(1920 * 4 / 5) =
     * 1536 pixels.
     */
    private WebView newWebview() {
        DisplayMetrics dm = new DisplayMetrics();
        m_Activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        if (screenHeight < 1)
            screenHeight = 540;
        final int tScreenHeight = screenHeight;

        final PrivacyWebView web = new PrivacyWebView(m_Activity);
        final int maxWebHeight = Math.round(tScreenHeight * 4.0f / 5.0f);

        web.setMaxHeight(maxWebHeight);

        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final Uri requestUri = request.getUrl();
                GLog.LogWarning("webview - shouldOverrideUrlLoading:" + requestUri);

                // Any navigation switches the buttons to back mode. Returning false lets the
                // WebView load the page itself.
                refreshDialog(true);
                return false;
            }
            
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                final Uri requestUri = request.getUrl();
                GLog.LogWarning("webview - shouldInterceptRequest:" + requestUri);
                
                WebResourceResponse newResp = convUriResp(m_Activity, requestUri);
                if (newResp != null)
                    return newResp;
                
                return super.shouldInterceptRequest(view, request);
            }
        });

        final WebSettings webSettings = web.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);

        // allow webview load assets html
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        // Scripts inside the privacy HTML do not run.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        
        // Starts at 200dp tall, for example 400px at density 2.0, and fills the dialog width.
        web.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PrivacyPolicyPopup.dpToPx(m_Activity, 200)));
        web.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Logs the current height against half the screen height and requests another
                // layout pass. The guard skips this once the activity is destroyed.
                if (m_Activity != null && !m_Activity.isDestroyed()) {
                    final int MaxHeight = tScreenHeight / 2;
  
            		int height = v.getHeight();
            		GLog.Log(String.format("height:%d, maxHeight:%d", height, MaxHeight));

                    v.requestLayout();
                }
            }
        });
        
        web.loadDataWithBaseURL("file:///android_asset", lastUrl, "text/html", "utf-8", null);

        return web;
    }
    
    /**
     * Posts to the UI thread because it is called from WebViewClient callbacks. In back mode the
     * negative button is made INVISIBLE, so it keeps its space in the layout.
     */
    private void refreshDialog(final boolean webviewMode) {
        m_Activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Button pButton = dialog.getPositiveButton();
                        Button nButton = dialog.getNegativeButton();
                
                        if (webviewMode) {
                            pButton.setText(R.string.privacy_back);
                            pButton.setVisibility(View.VISIBLE);
                            pButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Back throws away any navigation: the WebView is destroyed
                                    // and rebuilt from lastUrl, which still holds the original
                                    // content, and then the normal buttons return.
                                    if (addon instanceof WebView) {
                                        ((WebView)addon).destroy();
                                        addon = null;
                                        addon = newWebview();
                                        dialog.setContentView(addon);
                                        refreshDialog(false);
                                    } else if (addon instanceof TextView) {
                                        ((TextView)addon).setText(PrivacyPolicyPopup.this.fromHTML(lastUrl));
                                        refreshDialog(false);
                                    }
                                }
                            });
                            nButton.setVisibility(View.INVISIBLE);
                        } else {
                            // Restores the labels saved in doShow and re-registers the same
                            // persist, notify and dispose handlers that doShow sets.
                            pButton.setText(lastCT);
                            nButton.setText(lastDT);
                            pButton.setVisibility(View.VISIBLE);
                            nButton.setVisibility(View.VISIBLE);
                
                            pButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setConfirm(m_Activity, true);
                                    dialog.dismiss();
                                    if (eventListener != null)
                                        eventListener.onConfirm();
                                    dispose();
                                }
                            });
                            nButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setConfirm(m_Activity, false);
                                    dialog.dismiss();
                                    if (eventListener != null)
                                        eventListener.onDeny();
                
                                    dispose();
                                }
                            });
                        }
                    }
                }
            );
    }
    
    /**
     * Uses compact mode, which puts fewer blank lines between blocks, on API 24 and above, and the
     * single-argument form on older releases.
     */
    private Spanned fromHTML(String input) {
        Spanned htmltext = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmltext = Html.fromHtml(input, Html.FROM_HTML_MODE_COMPACT);
        } else {
            htmltext = Html.fromHtml(input);
        }

        return htmltext;
    }

    public interface OnLinkClickListener {
        void onLinkClick(View widget, String url);
    }

    /**
     * Forwards a tap to the listener together with the URL it was built with; a null listener
     * ignores the tap.
     */
    public class CustomClickUrlSpan extends ClickableSpan {
        private String url;
        private OnLinkClickListener mListener;

        public CustomClickUrlSpan(String url, OnLinkClickListener listener) {
            this.url = url;
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null)
                mListener.onLinkClick(widget, url);
        }
    }
    
    /**
     * Returns the activity's content root only when it is a FrameLayout; otherwise, or for a null
     * activity, returns null.
     */
    public static FrameLayout getRootLayout(Activity m_Activity) {
        ViewGroup viewGroup = getRootViewGroup(m_Activity);
        if (viewGroup instanceof FrameLayout) {
            return (FrameLayout) viewGroup;
        }
        return null;
    }

    /**
     * Rounds to whole pixels, for example 200dp at density 2.625 gives 525px. pxToDp below does
     * not round.
     */
    public static int dpToPx(Context m_Activity, float dpValue) {
        return Math.round(PrivacyPolicyPopup.getScreenDensity(m_Activity) * dpValue);
    }

    public static float pxToDp(Context m_Activity, float pxValue) {
        return pxValue / PrivacyPolicyPopup.getScreenDensity(m_Activity);
    }

    public static float getScreenDensity(Context m_Activity) {
        return m_Activity.getResources().getDisplayMetrics().density;
    }

    /**
     * android.R.id.content is the parent of the activity's own layout. A null activity, or a view
     * that is not a ViewGroup, yields null.
     */
    public static ViewGroup getRootViewGroup(Activity m_Activity) {
        if (m_Activity == null)
            return null;
        View v = m_Activity.getWindow().findViewById(android.R.id.content);
        if (v instanceof ViewGroup)
            return (ViewGroup) v;
        return null;
    }

    // confirm
    private void setConfirm(Activity m_Activity, boolean confirm) {
        // A denial is stored as false together with the current version, so isConfirmed stays
        // false and the next show() asks again.
        GlobalPreferences.put(m_Activity, KEY_PRIVACY_CONFIRM, confirm);
        GlobalPreferences.put(m_Activity, KEY_LAST_VER, Utility.getVersionCode(m_Activity));
    }

    public static boolean isConfirmed(Activity m_Activity) {
        boolean confirm = GlobalPreferences.getBoolean(m_Activity, KEY_PRIVACY_CONFIRM, false);
        // A missing version reads as 0. For example, stored 12 against current 13 yields false
        // even when the flag is true.
        boolean codeCorrect = GlobalPreferences.getInt(m_Activity, KEY_LAST_VER, 0) == Utility.getVersionCode(m_Activity);
        return confirm && codeCorrect;
    }

    private static Content loadContent(Activity m_Activity) {
        String result = GWCoreUtils.readTextFileFromAssets(m_Activity, CONTENT_NAME);
        Content content = new Content();
        // TextUtils.isEmpty covers both null and "", so either marks the content invalid.
        if (TextUtils.isEmpty(result)) {
            content.isValid = false;
            content.result = "";
        } else {
            content.isValid = true;
            content.result = result;
        }

        return content;
    }
}
