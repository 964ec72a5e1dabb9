/*
 * Shows an alert dialog with a title, a message, a positive button and an optional negative
 * button, through static showDialog helpers. The private getDialog packs the title and message, as
 * resource ids or strings, into the fragment arguments. Button labels and click listeners go into
 * static fields, and onCreateDialog reads them when it builds the AlertDialog. The latest fragment
 * is kept in a static field so dismissDialog can close it without a reference. Because this state
 * is static, each getDialog call replaces the buttons and listeners that any dialog built
 * afterwards receives.
 */
package com.renvirel.main.dialogfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renvirel.main.R;

public class MessageDialogFragment extends DialogFragment {

    public static final String TAG = "message";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String TITLE_STR = "titleString";
    public static final String MESSAGE_STR = "messageString";
    public static final int NO_BUTTON = -1;
    /**
     * Passed to the builder in onCreateDialog and never assigned here, so it stays true; the
     * fragment's own cancelable flag set in getDialog is a separate value.
     */
    private static boolean _cancelable = true;

    public static final String POSITIVE_BUTTON_LABEL = "positiveButtonLabel";
    public static final String NEGATIVE_BUTTON_LABEL = "negativeButtonLabel";

    /**
     * Shared by every instance: the instance setters write these and onCreateDialog reads them, so
     * the latest getDialog call decides the buttons of any dialog built later, including one the
     * system recreates.
     */
    private static DialogInterface.OnClickListener _positiveClickListener;
    private static DialogInterface.OnClickListener _negativeClickListener;
    private static int _positiveButtonLabel = R.string.ok;
    private static int _negativeButtonLabel = NO_BUTTON;
    /**
     * The fragment dismissDialog closes; getDialog and onCreateDialog both set it, and it is null
     * until one of them runs.
     */
    private static MessageDialogFragment _messageDialogFragment;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults for a fragment with no arguments, which then fails the blank-message check
        // below.
        String title = "";
        String message = "";
        int titleId = R.string.empty_string;
        int messageId = R.string.empty_string;

        if (getArguments() != null) {
            titleId = getArguments().getInt(TITLE, R.string.empty_string);
            messageId = getArguments().getInt(MESSAGE, R.string.empty_string);
            title = getArguments().getString(TITLE_STR);
            message = getArguments().getString(MESSAGE_STR);
        }

        // Rejects a dialog with neither a message resource nor a message string, for example
        // getDialog(t, R.string.empty_string, ...) through the resource overload, whose message
        // string is null.
        if(R.string.empty_string == messageId && message == null){
            throw new IllegalArgumentException("Message cannot be blank");
        }

        // A fragment the system recreates, after a rotation say, becomes the one dismissDialog closes.
        _messageDialogFragment = this;

        // Holo light theme below Lollipop (API 21), the Material light alert-dialog style from
        // then on.
        int theme = AlertDialog.THEME_HOLO_LIGHT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material_Light_Dialog_Alert;
        }

        AlertDialog.Builder b;
        // A non-null message string takes precedence over the ids, and the title then comes from
        // the string too; the resource overloads pass null strings, so they take the first branch.
        if (message == null) {
            b = new AlertDialog.Builder(getActivity(), theme)
                    .setTitle(titleId)
                    .setMessage(messageId)
                    .setCancelable(_cancelable)
                    .setPositiveButton(_positiveButtonLabel, _positiveClickListener);

        } else {
            b = new AlertDialog.Builder(getActivity(), theme)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(_cancelable)
                    .setPositiveButton(_positiveButtonLabel, _positiveClickListener);
        }

        // The negative button is added only when a label other than NO_BUTTON (-1) was stored; the
        // positive button is always added.
        if (NO_BUTTON != _negativeButtonLabel) {
            b.setNegativeButton(_negativeButtonLabel, _negativeClickListener);
        }

        return b.create();
    }

    /**
     * Writes the shared static fields rather than per-instance state, so calling it on any
     * instance changes the next dialog any instance builds.
     */
    public void setPositiveButton(int labelId, DialogInterface.OnClickListener clickListener) {
        _positiveButtonLabel = labelId;
        _positiveClickListener = clickListener;
    }

    public void setNegativeButton(int labelId, DialogInterface.OnClickListener clickListener) {
        _negativeButtonLabel = labelId;
        _negativeClickListener = clickListener;
    }

    /**
     * Resource-id variant that returns the fragment without showing it; it passes null strings so
     * onCreateDialog uses the ids.
     */
    public static MessageDialogFragment getDialog(
            int title, int message,
            int positiveButtonLabel, DialogInterface.OnClickListener positiveClickListener,
            int negativeButtonLabel, DialogInterface.OnClickListener negativeClickListener,
            boolean cancelable) {

        return MessageDialogFragment.getDialog(title, message, null, null, positiveButtonLabel, positiveClickListener,
                negativeButtonLabel, negativeClickListener, cancelable);
    }

    private static MessageDialogFragment getDialog(
            int title, int message,
            String titleString,
            String messageString, int positiveButtonLabel,
            DialogInterface.OnClickListener positiveClickListener,
            int negativeButtonLabel,
            DialogInterface.OnClickListener negativeClickListener,
            boolean cancelable) {

        Bundle args = new Bundle();
        args.putInt(TITLE, title);
        args.putInt(MESSAGE, message);
        args.putString(TITLE_STR, titleString);
        args.putString(MESSAGE_STR, messageString);
        args.putInt(POSITIVE_BUTTON_LABEL, positiveButtonLabel);
        args.putInt(NEGATIVE_BUTTON_LABEL, negativeButtonLabel);

        // Replaces the stored fragment, so dismissDialog now targets this new one.
        _messageDialogFragment = new MessageDialogFragment();
        _messageDialogFragment.setArguments(args);

        // Without a listener, the positive button falls back to dismissDialogOkClickListener,
        // which closes the stored fragment.
        if (positiveClickListener != null) {
            _messageDialogFragment.setPositiveButton(positiveButtonLabel, positiveClickListener);
        } else {
            _messageDialogFragment.setPositiveButton(positiveButtonLabel, dismissDialogOkClickListener);
        }

        // Passing NO_BUTTON clears any negative label and listener left in the static fields by an
        // earlier call.
        if (NO_BUTTON != negativeButtonLabel) {
            _messageDialogFragment.setNegativeButton(negativeButtonLabel, negativeClickListener);
        } else {
            _messageDialogFragment.setNegativeButton(NO_BUTTON, null);
        }

        // DialogFragment's own per-instance flag, unlike the static _cancelable handed to the
        // builder.
        _messageDialogFragment.setCancelable(cancelable);

        return _messageDialogFragment;
    }

    /**
     * OK-only, non-cancelable shortcut; getDialog leaves the new fragment in
     * _messageDialogFragment, which is then shown under TAG.
     */
    public static void showDialog(FragmentManager fragmentManager, int title, int message) {
        getDialog(title, message, R.string.ok, null, NO_BUTTON, null, false);
        _messageDialogFragment.show(fragmentManager, MessageDialogFragment.TAG);
    }

    public static void showDialog(
            FragmentManager fragmentManager,
            int title, int message,
            int positiveLabel, DialogInterface.OnClickListener positiveClickListener,
            int negativeLabel, DialogInterface.OnClickListener negativeClickListener,
            boolean cancelable) {

        showDialog(fragmentManager, title, message, null, null, positiveLabel, positiveClickListener,
                negativeLabel, negativeClickListener, cancelable);
    }

    public static void showDialog(
            FragmentManager fragmentManager,
            String title, String message,
            int positiveLabel,
            DialogInterface.OnClickListener positiveClickListener,
            int negativeLabel,
            DialogInterface.OnClickListener negativeClickListener,
            boolean cancelable) {

        // The -1 ids are ignored for display while the message string is non-null, since
        // onCreateDialog prefers the strings.
        showDialog(fragmentManager, -1, -1, title, message, positiveLabel, positiveClickListener,
                negativeLabel, negativeClickListener, cancelable);
    }

    private static void showDialog(
            FragmentManager fragmentManager,
            int title, int message,
            String titleString, String messageString,
            int positiveLabel,
            DialogInterface.OnClickListener positiveClickListener,
            int negativeLabel,
            DialogInterface.OnClickListener negativeClickListener,
            boolean cancelable) {

        MessageDialogFragment.getDialog(title, message, titleString, messageString,
                positiveLabel, positiveClickListener,
                negativeLabel, negativeClickListener, cancelable);

        _messageDialogFragment.show(fragmentManager, MessageDialogFragment.TAG);
    }

    /**
     * Default positive action: dismisses whichever fragment _messageDialogFragment holds at click
     * time.
     */
    private static DialogInterface.OnClickListener dismissDialogOkClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dismissDialog();
        }
    };

    /**
     * Does nothing if no fragment has been created or recreated yet.
     */
    public static void dismissDialog() {
        if (_messageDialogFragment != null) {
            _messageDialogFragment.dismiss();
        }
    }
}
