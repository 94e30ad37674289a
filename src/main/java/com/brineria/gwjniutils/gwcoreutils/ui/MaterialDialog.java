/*
 * Builds the dialog's views in code: a padded vertical column of title, message, content frame and
 * a right-aligned button row. Setters fill these views and reveal the hidden parts, and show or
 * dismiss drive the wrapped Dialog.
 */
package com.brineria.gwjniutils.gwcoreutils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message, a content view and a negative and a positive button. The
 * setters return the dialog; a button shows once it is set.
 */
public class MaterialDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentFrame;
    private final Button negativeButton;
    private final Button positiveButton;

    public MaterialDialog(Activity activity) {
        dialog = new Dialog(activity);
        // Must come before setContentView; the title then shows in titleView instead of the
        // window's own title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels; at density 2.0 that is 32 px on each side.
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        titleView.setTextSize(20);
        messageView = new TextView(activity);
        // The message and both buttons stay GONE until their setter runs, so unused parts take no
        // space.
        messageView.setVisibility(View.GONE);
        contentFrame = new FrameLayout(activity);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(activity);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(activity);
        positiveButton.setVisibility(View.GONE);
        // Negative is added first, so it sits left of positive at the row's end.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);

        root.addView(titleView);
        root.addView(messageView);
        root.addView(contentFrame);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    public MaterialDialog setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Replaces the content view; null leaves the content empty.
     */
    public MaterialDialog setContentView(View view) {
        // Clearing first means a second call replaces the content instead of stacking it.
        contentFrame.removeAllViews();
        if (view != null)
            contentFrame.addView(view);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        return setButton(positiveButton, text, listener);
    }

    public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        return setButton(negativeButton, text, listener);
    }

    /**
     * Sets only the text and the listener; a click does not dismiss the dialog unless the listener
     * calls dismiss. Calling again replaces both.
     */
    private MaterialDialog setButton(Button button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Exposes the buttons so callers can change them after setting, e.g. hide one again.
     */
    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
