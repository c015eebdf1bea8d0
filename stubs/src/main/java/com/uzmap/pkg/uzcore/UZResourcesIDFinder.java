// Stand-in for the hybrid-app engine, which loads these modules and is served by no registry.
package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * The id of one of the app's resources by its name.
 */
public class UZResourcesIDFinder {

    private static Context context;

    static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static int getResLayoutID(String name) {
        return getId(name, "layout");
    }

    public static int getResIdID(String name) {
        return getId(name, "id");
    }

    public static int getResDrawableID(String name) {
        return getId(name, "drawable");
    }

    private static int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
