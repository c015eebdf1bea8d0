// Stand-in for the hybrid-app engine, which loads these modules and is served by no registry.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

/**
 * Base of a module: the engine calls its jsmethod_ methods and onActivityResult.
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
