/*
 * Hosts the bridge in a bare FrameLayout. onCreate initialises the bridge before it makes the
 * float view and hands it over, and each other callback calls the superclass first and then
 * forwards the same arguments to the matching YouAiSDKHelper method.
 */
package com.meldelia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.meldelia.sdk.YouAiSDKHelper;
import com.talvavia.dysdk.ui.widget.FloatView2;

/**
 * The host's part of the game, as its Cocos2d-x activity does it: it starts the bridge, hands it
 * the float view and forwards its lifecycle.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        YouAiSDKHelper.initSDK(this);
        FloatView2 floatView = new FloatView2(this);
        // Added as the content's first child, which is the position the run uses to find and click
        // it.
        content.addView(floatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        YouAiSDKHelper.setFloatView(floatView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YouAiSDKHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YouAiSDKHelper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YouAiSDKHelper.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results of activities started for a result from this activity, so the bridge
        // receives them.
        YouAiSDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YouAiSDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
