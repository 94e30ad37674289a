/*
 * setMaxHeight stores the cap and asks for a new layout so the cap takes effect; onMeasure lets
 * WebView measure first, then trims only the height.
 */
package com.brineria.gameworks_payment_java.privacy;

import android.app.Activity;
import android.webkit.WebView;

/**
 * A WebView whose measured height never passes the height given to setMaxHeight.
 */
public class PrivacyWebView extends WebView {
    private int maxHeight = 0;

    public PrivacyWebView(Activity activity) {
        super(activity);
    }

    public void setMaxHeight(int px) {
        maxHeight = px;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero means no cap; e.g. a measured height of 1200 with a cap of 800 becomes 800, and the
        // width is kept.
        if (maxHeight > 0 && getMeasuredHeight() > maxHeight)
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
    }
}
