/*
 * Builds a dialog without a title, in code: a horizontal LinearLayout holding an indeterminate
 * spinner followed by the message text.
 */
package com.lanmedex.followapp_core.ui.ProgressDialogLayout;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog: a spinner and a message.
 */
public class DotsProgressDialog extends Dialog {

    public DotsProgressDialog(Context context, String message) {
        super(context);
        // This must come before setContentView, since a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        // 16 dp converted to pixels: at a density of 2.0 that is 32 px, truncated to an int.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, padding, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
