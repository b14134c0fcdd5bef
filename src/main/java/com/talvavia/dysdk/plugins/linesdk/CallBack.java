package com.talvavia.dysdk.plugins.linesdk;

import org.json.JSONObject;

/**
 * LineSdk2 calls these methods by name, so their names and parameters stay as they are.
 */
public interface CallBack {

    interface LoginCallBack {
        void onSuccess(JSONObject loginInfo);

        void onCancel();

        void onError(String message);
    }
}
