/*
 * A dialog anchored to the bottom of the screen with full-width rounded buttons: one per "other"
 * title, then an optional bold cancel button below a larger gap. The Builder puts the titles and
 * the outside-touch setting in the fragment arguments, which survive recreation, while the
 * listener is set directly on the instance. onAttach falls back to the host activity when no
 * listener is set. A click reports the button's index, dismisses the sheet, and onDismiss tells
 * the listener once whether the sheet closed as a cancel.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdazo.f3.ec608978.android.R;

public class ActionSheet extends DialogFragment implements View.OnClickListener {
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

    /**
     * Colors are ARGB: opaque blue text, white buttons, and light grey while pressed.
     */
    private static final int TEXT_COLOR = 0xFF007AFF;
    private static final int BUTTON_COLOR = 0xFFFFFFFF;
    private static final int BUTTON_PRESSED_COLOR = 0xFFDDDDDD;

    private ActionSheetListener mListener;
    /**
     * Stays true unless an indexed button is clicked, so the cancel button, back and outside taps
     * all report a cancel.
     */
    private boolean isCancel = true;
    /**
     * Keeps onDismiss from reaching the listener more than once for the same sheet.
     */
    private boolean mDismissReported = false;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A listener set through the Builder wins. After recreation that field is empty, so the
        // activity is used if it implements the interface.
        if (mListener == null && activity instanceof ActionSheetListener) {
            mListener = (ActionSheetListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments are read as an empty bundle, which means no buttons and outside taps
        // cancel.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetStyleIOS7);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createView(args));
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, true));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width with wrapped height makes the sheet span the bottom edge, only as tall as its
        // buttons.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Buttons are 48dp tall. Indexed buttons are separated by 1dp, and the cancel button sits 8dp
     * below them.
     */
    private View createView(Bundle args) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(10);
        root.setPadding(padding, padding, padding, padding);

        String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                Button button = createButton(context, titles[i], false);
                // The tag carries the button's position in the titles array, which onClick passes
                // to the listener; the cancel button's null tag marks it as cancel.
                button.setTag(Integer.valueOf(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
                if (i > 0) {
                    params.topMargin = dp(1);
                }
                root.addView(button, params);
            }
        }
        String cancelTitle = args.getString(ARG_CANCEL_BUTTON_TITLE);
        if (cancelTitle != null) {
            Button cancel = createButton(context, cancelTitle, true);
            cancel.setTag(null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            params.topMargin = dp(8);
            root.addView(cancel, params);
        }
        return root;
    }

    private Button createButton(Context context, String title, boolean bold) {
        Button button = new Button(context);
        button.setText(title);
        button.setTextColor(TEXT_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        button.setGravity(Gravity.CENTER);
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added before the empty state set because StateListDrawable picks
        // the first match, and an empty set matches every state.
        background.addState(new int[] { android.R.attr.state_pressed }, roundRect(BUTTON_PRESSED_COLOR));
        background.addState(new int[] {}, roundRect(BUTTON_COLOR));
        button.setBackgroundDrawable(background);
        button.setOnClickListener(this);
        return button;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(6));
        return drawable;
    }

    /**
     * Rounds to the nearest pixel: 1dp at density 1.5 is 1.5 + 0.5 = 2 px, and 48dp at density 2
     * is 96 px. It needs an attached activity.
     */
    private int dp(int value) {
        return (int) (value * getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Only indexed buttons clear isCancel and call onOtherButtonClick; the cancel button goes
        // straight to dismiss.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            isCancel = false;
            if (mListener != null) {
                mListener.onOtherButtonClick(this, (Integer) tag);
            }
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener gets isCancel as it stood when the dialog closed.
        if (!mDismissReported) {
            mDismissReported = true;
            if (mListener != null) {
                mListener.onDismiss(this, isCancel);
            }
        }
    }

    /**
     * Collects options and shows a new sheet. Unset options mean no cancel button, no other
     * buttons, outside taps cancel, and no listener.
     */
    public static class Builder {
        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside = true;
        private ActionSheetListener mListener;
        /**
         * Every sheet shown from a Builder is added under this tag.
         */
        private String mTag = "actionSheet";

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(args);
            // The listener is held only in memory, not in the Bundle, so it is lost if the
            // fragment is recreated.
            actionSheet.setActionSheetListener(mListener);
            actionSheet.show(mFragmentManager, mTag);
            return actionSheet;
        }
    }
}
