/*
 * Opens the share dialog for a JS share call: the call is first parked in a static holder and then
 * AlibcShareDialog is started from the module's Context, so the dialog can find the call and
 * report back to it.
 */
package com.norvirel.uzAliBC;

import android.content.Intent;

import com.syverio.norvirel.postermvp.PosterApplication;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * JS-facing module. Methods named jsmethod_ are the entry points the script side calls.
 */
public class APIModuleAliBC extends UZModule {

    /**
     * Static, so that AlibcShareDialog can reach the share context through it.
     */
    public static PosterApplication aliBCApplication = new PosterApplication();

    public APIModuleAliBC(UZWebView webView) {
        super(webView);
    }

    /**
     * 分享弹窗
     */
    public void jsmethod_share(UZModuleContext moduleContext) {
        // Stored before the screen is started, so the call is already there when the screen looks
        // for it.
        aliBCApplication.setShareContext(moduleContext);
        Intent intent = new Intent();
        intent.setClass(mContext, AlibcShareDialog.class);
        startActivity(intent);
    }
}
