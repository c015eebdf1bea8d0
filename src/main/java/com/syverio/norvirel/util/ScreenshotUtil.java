/*
 * Renders a laid-out view into a bitmap and, when isCreateFile is on, writes it as a PNG. The file
 * is named by fileName and goes into file_savePath, or into the activity's files folder when that
 * is null; its absolute path is then kept for getPathfile. Every setting is static, so it lasts
 * for the process and applies to every later call; set the settings before calling
 * getBitmapByView.
 */
package com.syverio.norvirel.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the poster view into an image and, when asked, saves it as a PNG.
 */
public class ScreenshotUtil {

    /**
     * Whether getBitmapByView writes the image to a file.
     */
    public static boolean isCreateFile;

    /**
     * A later write with the same name overwrites the earlier file.
     */
    private static String fileName = "poster.png";

    /**
     * Null until set: then the app's own files folder is used.
     */
    private static String file_savePath;

    /**
     * Changed only by a successful write, so a failed write leaves the previous path in place.
     */
    private static String pathfile;

    public static void setFileName(String name) {
        fileName = name;
    }

    public static void setFile_savePath(String savePath) {
        file_savePath = savePath;
    }

    /**
     * Absolute path of the file last written, or null before any.
     */
    public static String getPathfile() {
        return pathfile;
    }

    /**
     * The view as laid out, cut to width x height at most.
     */
    public static Bitmap getBitmapByView(Activity activity, View view, int width, int height) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw. For example, a 1080x1920 view with a limit of 720x1280 gives a 720x1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.min(view.getWidth(), width),
                Math.min(view.getHeight(), height), Bitmap.Config.ARGB_8888);
        // The view draws from its own top-left corner, so anything past the bitmap's edge is cut
        // off.
        view.draw(new Canvas(bitmap));
        if (isCreateFile) {
            File dir = file_savePath != null ? new File(file_savePath) : activity.getFilesDir();
            // The result is ignored: if the folder cannot be made, opening the stream throws, and
            // that is caught below.
            dir.mkdirs();
            File file = new File(dir, fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                pathfile = file.getAbsolutePath();
            } catch (IOException e) {
                // A failed write is only printed; the caller still gets the bitmap.
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
