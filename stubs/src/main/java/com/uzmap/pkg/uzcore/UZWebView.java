package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the hybrid-app engine's web view, which the engine itself provides at run time.
 * A module is made with it and takes its Context from it.
 */
public class UZWebView {

    private final Context context;

    public UZWebView(Context context) {
        this.context = context;
        UZResourcesIDFinder.init(context);
    }

    public Context getContext() {
        return context;
    }
}
