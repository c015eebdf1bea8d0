package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

/**
 * Stand-in for the hybrid-app engine's module base class, which the engine itself provides at run
 * time. The engine calls a module's jsmethod_ methods and onActivityResult.
 */
public class UZModule {

    private static final String FS_SCHEME = "fs://";

    protected Context mContext;

    public UZModule(UZWebView webView) {
        mContext = webView.getContext();
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    /**
     * Turns an "fs://" path into a folder of the app's own files; any other path stays as it is.
     */
    public String makeRealPath(String path) {
        if (path != null && path.startsWith(FS_SCHEME)) {
            return new File(mContext.getFilesDir(), path.substring(FS_SCHEME.length())).getAbsolutePath();
        }
        return path;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
