/*
 * A rate dialog with an optional title from the caller. Either button records the choice through
 * SendPreferenceLib and then dismisses the dialog. The rate button marks the dialog never to show
 * again and opens the app's store page through a market URI. Any other click counts as later.
 */
package com.nordetix.commenratedialoglib;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The five-star rate dialog. "Rate" opens the app's store page and stops the dialog for good;
 * "later" resets the counter in SendPreferenceLib so that the dialog comes back.
 */
public class CommentRateDialogLib extends Dialog implements View.OnClickListener {
    private final String title;

    public CommentRateDialogLib(Context context, boolean cancelable, String title) {
        super(context);
        setCancelable(cancelable);
        // Stored until onCreate, the first point where the layout's views exist.
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A null or empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_ratelib_titlename)).setText(title);
        }
        findViewById(R.id.btn_comment_rate).setOnClickListener(this);
        findViewById(R.id.btn_comment_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_comment_rate) {
            // Marked before the store is opened, so the choice is kept even when no app can open
            // the market URI.
            SendPreferenceLib.setCommentDialogNeverShow(getContext());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no store app the exception is only logged, and the dialog still closes.
                e.printStackTrace();
            }
        } else {
            SendPreferenceLib.setCommentDialogLaterShow(getContext());
        }
        dismiss();
    }
}
