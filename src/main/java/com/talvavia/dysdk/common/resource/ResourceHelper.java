package com.talvavia.dysdk.common.resource;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the SDK's resources by name in the app's package, so that the SDK needs no generated R of
 * its own. The names are unique across types, so the first type that holds a name wins.
 */
public class ResourceHelper {

    private static final String[] TYPES = {"layout", "id", "drawable", "string"};

    private final Resources resources;
    private final String packageName;

    public ResourceHelper(Context context) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    /**
     * Returns 0 when no type holds the name.
     */
    public int getResId(String name) {
        for (String type : TYPES) {
            int id = resources.getIdentifier(name, type, packageName);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }
}
