/*
 * Shows a button that, when tapped, opens a two-item dialog; the chosen item calls the SDK
 * singleton's logout or exit with the hosting activity.
 */
package com.talvavia.dysdk.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.common.resource.ResourceHelper;

/**
 * The floating account button that the game shows while a player is logged in. A tap offers
 * Logout and Exit. Its context is the game's activity.
 */
public class FloatView2 extends Button {

    public FloatView2(final Context context) {
        super(context);
        setText("Account");
        final ResourceHelper resources = new ResourceHelper(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels are looked up by resource name on every tap, and their order fixes
                // what which means below.
                String[] items = {context.getString(resources.getResId("shunbdy_sdk_logout")),
                        context.getString(resources.getResId("shunbdy_sdk_exit"))};
                new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the logout label; any other index, here only 1, means exit.
                        if (which == 0) {
                            // The context is cast to Activity here, so a button built with a
                            // context that is not an activity throws ClassCastException on this
                            // tap.
                            ShunbDySdk.getInstance().logout((Activity) context);
                        } else {
                            ShunbDySdk.getInstance().exit((Activity) context);
                        }
                    }
                }).show();
            }
        });
    }
}
