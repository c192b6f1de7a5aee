/*
 * Builds themed alert dialogs from resource ids in one of two forms. One is a single-button notice
 * whose button only closes the dialog. The other is a two-button question whose answer goes back
 * to the caller through a Message: a click sets the Message's arg1 to the button constant and
 * sends it to its target Handler.
 */
package com.velsavex.corephoto.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.velsavex.corephoto.R;

public class ResponseDialogBuilder extends AlertDialog.Builder {
    private Message response;

    public ResponseDialogBuilder(Context context, int titleResId, int messageResId, int positiveBtnResId) {
        super(context, R.style.AppCompatAlertDialogStyle);

        setTitle(titleResId);
        setMessage(context.getString(messageResId));
        // A null listener means the button just dismisses the dialog without reporting anything.
        setPositiveButton(positiveBtnResId, null);
    }

    public ResponseDialogBuilder(Context context, int titleResId, int messageResId, int negativeBtnResId, int positiveBtnResId, Message response) {
        super(context, R.style.AppCompatAlertDialogStyle);

        setTitle(titleResId);
        setMessage(context.getString(messageResId));

        // The chosen button is reported back through arg1 of the response message
        setPositiveButton(positiveBtnResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ResponseDialogBuilder.this.response.arg1 = DialogInterface.BUTTON_POSITIVE;
                ResponseDialogBuilder.this.response.sendToTarget();
            }
        });

        setNegativeButton(negativeBtnResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ResponseDialogBuilder.this.response.arg1 = DialogInterface.BUTTON_NEGATIVE;
                ResponseDialogBuilder.this.response.sendToTarget();
            }
        });

        // The click listeners read this field when clicked, not when created, so assigning it
        // after registering them still works.
        this.response = response;
    }
}
