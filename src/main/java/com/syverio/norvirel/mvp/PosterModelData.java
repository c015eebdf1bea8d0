/*
 * Reads the call from the static holder on APIModuleCreatePoster, so it always gives the call that
 * was stored there last.
 */
package com.syverio.norvirel.mvp;

import com.syverio.norvirel.postermvp.APIModuleCreatePoster;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Gives the JS call that jsmethod_tuiGuang stored.
 */
public class PosterModelData implements IModelData<UZModuleContext> {

    @Override
    public UZModuleContext getDataContext() {
        return APIModuleCreatePoster.application.getShareContext();
    }
}
