/*
 * Shows a short toast through the application context, so the toast does not keep an Activity
 * referenced.
 */
package com.talvavia.dysdk.common.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {}

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
