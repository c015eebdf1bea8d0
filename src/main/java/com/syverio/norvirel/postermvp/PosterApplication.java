/*
 * Holds one JS call: each set replaces the previous one, and get returns null until the first set.
 */
package com.syverio.norvirel.postermvp;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Holds a module's last JS call for the screen that the module starts.
 */
public class PosterApplication {

    private UZModuleContext shareContext;

    public UZModuleContext getShareContext() {
        return shareContext;
    }

    public void setShareContext(UZModuleContext shareContext) {
        this.shareContext = shareContext;
    }
}
