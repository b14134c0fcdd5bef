// Stand-in for Google Play services' advertising id (not rebuilt here): the id is a random one made
// once per install and kept in the app's preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    private final Context context;
    private Info info;

    public AdvertisingIdClient(Context context) {
        this.context = context;
    }

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gms_advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id);
    }

    public void start() {
        info = getAdvertisingIdInfo(context);
    }

    public Info getInfo() {
        return info;
    }

    public void finish() {
        info = null;
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
