package com.meldelia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldelia.sdk.YouAiSDKHelper;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.entity.InitResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Runs the game's activity on Robolectric, Android's host here, against the stand-in server on
 * loopback, and calls the bridge as the game's Lua scripts do. What Lua receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.PORT);
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            waitFor(() -> ShunbDySdk.getInstance().getInitResult().getErrorMsg() != null
                    && !ShunbDySdk.getInstance().getInitResult().getErrorMsg().equals("SDK is not initialized"));
            InitResult init = ShunbDySdk.getInstance().getInitResult();
            System.out.println("SDK init: " + (init.isSeccuss() ? "ok, app id " + init.getAppId() : init.getErrorMsg()));
            System.out.println("user type " + YouAiSDKHelper.getUserType() + ", channel " + YouAiSDKHelper.getGameChannelId());
            System.out.println("READ_PHONE_NUMBERS permission: "
                    + YouAiSDKHelper.checkPermission("{\"permissionName\":\"READ_PHONE_NUMBERS\",\"isFirst\":\"true\"}"));
            YouAiSDKHelper.submitCustomEvent("{\"type\":\"guideStart\",\"data\":\"{\\\"step\\\":1}\"}");
            YouAiSDKHelper.setResumeCallback(3);
            YouAiSDKHelper.onResume();
            shadowOf(Looper.getMainLooper()).idle();
            YouAiSDKHelper.exitGame(1, 2);
        } finally {
            server.stop();
        }
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
