/*
 * The Builder collects the title, preset text, hint, length limit, button texts and listeners.
 * create() inflates R.layout.views_custom_dialog into a CustomDialog with style
 * R.style.views_alert_dialog and binds everything. A button shows only if its text was set. A tap
 * calls its listener with the matching DialogInterface constant, then closes the dialog unless
 * voluntarilyClose is set. The clear icon shows only when a contentCleanListener is set.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;

/**
 * Input dialog: a title, one text field (R.id.message), a clear button and two buttons.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String messageHint;
        private int messageMaxLength;
        private String negativeButtonText;
        private String positiveButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener contentCleanListener;
        /** true: a button leaves the dialog open, its listener closes it. */
        private boolean voluntarilyClose;
        /**
         * Public and filled by create(), so callers can find R.id.message and the other views in
         * it. It is null before create() is called.
         */
        public View layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVoluntarilyClose(boolean voluntarilyClose) {
            this.voluntarilyClose = voluntarilyClose;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageMaxLength(int messageMaxLength) {
            this.messageMaxLength = messageMaxLength;
            return this;
        }

        public Builder setMessageHint(String messageHint) {
            this.messageHint = messageHint;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setContentClean(DialogInterface.OnClickListener listener) {
            this.contentCleanListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each call to create() inflates a fresh layout and replaces the layout field, so the
            // field always belongs to the last dialog created.
            final CustomDialog dialog = new CustomDialog(context, R.style.views_alert_dialog);
            layout = LayoutInflater.from(context).inflate(R.layout.views_custom_dialog, null);
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            EditText messageEt = (EditText) layout.findViewById(R.id.message);
            // Zero (the default) or a negative value leaves the field without a length filter.
            // Example: 20 cuts typed or pasted text at 20 characters.
            if (messageMaxLength > 0) {
                messageEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(messageMaxLength)});
            }
            messageEt.setHint(messageHint);
            // Null or empty text leaves the field empty so its hint shows. Preset text is placed
            // with the cursor at its end.
            if (!TextUtils.isEmpty(message)) {
                messageEt.setText(message);
                messageEt.setSelection(messageEt.getText().length());
            }
            bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            ImageView clean = (ImageView) layout.findViewById(R.id.content_clean);
            if (contentCleanListener != null) {
                // The clear icon only calls the listener with BUTTON_NEUTRAL; clearing the field
                // or closing the dialog is up to that listener.
                clean.setOnClickListener(v -> contentCleanListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL));
            } else {
                clean.setVisibility(View.GONE);
            }
            return dialog;
        }

        private void bindButton(CustomDialog dialog, Button button, String text,
                                DialogInterface.OnClickListener listener, int which) {
            // A null text hides the button, while an empty string still shows it, blank.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(v -> {
                // A button with text but no listener only closes the dialog, or does nothing while
                // voluntarilyClose is true.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // The listener runs first, so it can still read the field before the dialog is
                // dismissed.
                if (!voluntarilyClose) {
                    dialog.dismiss();
                }
            });
        }
    }
}
