/*
 * Turns error information into alert dialogs. handleAuthError matches phrases in a server message,
 * and handleErrorWithCode maps the numeric codes defined here to a string resource or a fixed
 * English text. Both routes end in showDialog, which builds a dialog with one close button.
 * showDialog casts the context given to the constructor to Activity, so that context must be an
 * Activity.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fennerel.wifi.teliawifi.R;

/**
 * Shows alert dialogs for authentication and server error codes
 *
 */
public class AlertHandler {
    /**
     * The codes are negative. Any value without a case in handleErrorWithCode, such as -8, -11 or
     * any zero or positive code, shows the general error message.
     */
    public static final int INTERNAL_SERVER_ERROR = -1;
    public static final int INVALID_REQUEST_FORMAT = -2;
    public static final int INVALID_CREDENTIALS = -3;
    public static final int ACCOUNT_LOCKED = -4;
    public static final int ACCOUNT_REMOVED = -5;
    public static final int ACCOUNT_NOT_ACTIVATED = -6;
    public static final int ACCOUNT_NOT_FOUND = -7;
    public static final int MAXIMUM_DEVICES = -10;
    public static final int SERVICE_REMOVAL_ERROR = -12;
    public static final int SERVICE_CREATION_ERROR = -13;
    public static final int DEVICE_NOT_FOUND = -15;
    public static final int BANKID_TIMEOUT = -31;
    public static final int GENERAL_NETWORKING_ERROR = -20;
    public static final int GENERAL_AUTH_ERROR = -21;
    private Context mContext;

    public AlertHandler(Context context) {
        mContext = context;
    }

    /**
     * Matching is by case-sensitive substring and the first match wins, so a message holding both
     * phrases shows the invalid credentials text. message must not be null, since contains is
     * called on it.
     */
    public void handleAuthError(String message) {
        if (message.contains("invalid username or password")) {
            showDialog(mContext.getString(R.string.invalidUserPass));
        }
        else if (message.contains("account locked")) {
            showDialog(mContext.getString(R.string.lockedAccount));
        }
        else {
            showDialog(mContext.getString(R.string.generalAuthError));
        }
    }

    /**
     * INVALID_CREDENTIALS, ACCOUNT_LOCKED and GENERAL_AUTH_ERROR use the same resources as
     * handleAuthError. Several other cases show hard-coded English strings instead of resources.
     */
    public void handleErrorWithCode(int errorCode) {
        switch (errorCode) {
            case INTERNAL_SERVER_ERROR:
                showDialog(mContext.getString(R.string.serverError));
                break;

            case INVALID_REQUEST_FORMAT:
                showDialog("Invalid request format");
                break;

            case INVALID_CREDENTIALS:
                showDialog(mContext.getString(R.string.invalidUserPass));
                break;

            case ACCOUNT_LOCKED:
                showDialog(mContext.getString(R.string.lockedAccount));
                break;

            case ACCOUNT_REMOVED:
                showDialog("Account removed");
                break;

            case SERVICE_REMOVAL_ERROR:
                showDialog("device removal error");
                break;

            case SERVICE_CREATION_ERROR:
                showDialog("Device creation error");
                break;

            case DEVICE_NOT_FOUND:
                showDialog("Device not found");
                break;

            case BANKID_TIMEOUT: {
                showDialog(mContext.getString(R.string.bankidTimeout));
                break;
            }

            case ACCOUNT_NOT_FOUND:
                showDialog("Account not found");
                break;

            case MAXIMUM_DEVICES:
                showDialog("Maximum devices for account");
                break;

            case ACCOUNT_NOT_ACTIVATED:
                showDialog("Account not activated ");
                break;

            case GENERAL_NETWORKING_ERROR: {
                showDialog(mContext.getString(R.string.generalNetError));
                break;
            }

            case GENERAL_AUTH_ERROR: {
                showDialog(mContext.getString(R.string.generalAuthError));
                break;
            }

            // Covers every code without its own case, for example -9 or 0.
            default:
                showDialog(mContext.getString(R.string.generalError));
                break;
        }
    }

    private void showDialog(String message) {
        // No dialog is shown on a finishing Activity, whose window is being torn down, and the
        // message is then dropped.
        if (!((Activity) mContext).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("");
            builder.setMessage(message)
                    .setNegativeButton(R.string.noLocClose, new DialogInterface.OnClickListener() {
                // The only button just closes the dialog, and no caller is told when that happens.
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
