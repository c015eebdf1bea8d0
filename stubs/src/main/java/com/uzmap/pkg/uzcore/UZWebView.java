// Stand-in for the hybrid-app engine, which loads these modules and is served by no registry.
package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * The engine's web view: a module is made with it and takes its Context from it.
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
