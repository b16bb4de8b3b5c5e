/*
 * A loading dialog that replaces its parent's content with a panel built in code: an indeterminate
 * 40dp spinner above a white 14sp label, centred on a translucent black background with 20dp
 * padding. Touches outside do not close it.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends com.evdazo.f3.android.module.ecc.LoadingDialog {
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // Set in the constructor so it already applies the first time the dialog is shown.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = dp(context, 20);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.parseColor("#CC000000"));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(0, dp(context, 10), 0, 0);
        content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // setContentView runs after super.onCreate, so this panel replaces any layout the parent
        // sets there.
        setContentView(content);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 20dp at density 1.5 is 30 px.
     */
    private static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
