// Stand-in for afollestad material-dialogs (0.9.x needs the support library, which is not served):
// a small replacement over android.app.AlertDialog with the Builder members this app calls.
// The builder's callbacks are read when a button is clicked, so they may be set after show().
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MaterialDialog extends AlertDialog {
    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context, builder.theme == Theme.DARK
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        this.builder = builder;
        setTitle(builder.title);
        if (builder.content != null) setMessage(builder.content);
        if (builder.customView != null) setView(builder.customView);
        if (builder.positiveText != null) setButton(BUTTON_POSITIVE, builder.positiveText, this::onButton);
        if (builder.negativeText != null) setButton(BUTTON_NEGATIVE, builder.negativeText, this::onButton);
        setOnShowListener(d -> {
            if (builder.positiveColor != 0) getButton(BUTTON_POSITIVE).setTextColor(builder.positiveColor);
            if (builder.negativeColor != 0 && getButton(BUTTON_NEGATIVE) != null) getButton(BUTTON_NEGATIVE).setTextColor(builder.negativeColor);
        });
    }

    /**
     * Only positive and negative buttons are set, so NEUTRAL is never passed and ButtonCallback
     * has no onNeutral. The library also offers a neutral button.
     */
    private void onButton(DialogInterface dialog, int which) {
        boolean positive = which == BUTTON_POSITIVE;
        if (positive && builder.onPositive != null) builder.onPositive.onClick(this, DialogAction.POSITIVE);
        if (builder.callback != null) {
            if (positive) builder.callback.onPositive(this);
            else builder.callback.onNegative(this);
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        final Context context;
        Theme theme = Theme.LIGHT;
        CharSequence title, content, positiveText, negativeText;
        View customView;
        int positiveColor, negativeColor;
        SingleButtonCallback onPositive;
        ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder theme(Theme theme) { this.theme = theme; return this; }

        public Builder title(CharSequence title) { this.title = title; return this; }

        public Builder title(int res) { return title(context.getText(res)); }

        public Builder content(int res) { content = context.getText(res); return this; }

        /**
         * wrapInScrollView is ignored and the view is set as given, whereas the library wraps it
         * in a ScrollView when this is true.
         */
        public Builder customView(View view, boolean wrapInScrollView) { customView = view; return this; }

        public Builder positiveText(CharSequence text) { positiveText = text; return this; }

        public Builder positiveText(int res) { return positiveText(context.getText(res)); }

        public Builder negativeText(int res) { negativeText = context.getText(res); return this; }

        public Builder positiveColor(int color) { positiveColor = color; return this; }

        public Builder negativeColor(int color) { negativeColor = color; return this; }

        public Builder onPositive(SingleButtonCallback callback) { onPositive = callback; return this; }

        public Builder callback(ButtonCallback callback) { this.callback = callback; return this; }

        public MaterialDialog build() { return new MaterialDialog(this); }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
