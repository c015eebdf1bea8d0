/*
 * Turns a string into a square QR bitmap with ZXing. The string is encoded into a bit matrix, and
 * each cell of the matrix is then copied to a black or white pixel. The error level is a static
 * setting, so a change to it applies to every later call in the process.
 */
package com.syverio.norvirel.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code (二维码) bitmaps.
 */
public class ErWeiMaBitmaUtil {

    /**
     * Error level of the next createQRCode call.
     */
    public static ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.H;

    /**
     * A width x width black-on-white QR code of content, or null for empty content.
     */
    public static Bitmap createQRCode(String content, int width, int margin) throws WriterException {
        // TextUtils.isEmpty is true for both null and "", so missing content gives null instead of
        // the exception that ZXing throws for empty input.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII content encode.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        // For QR codes the margin is counted in modules of the code, not in pixels.
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
        // The size is read from the matrix and not from the width argument, because ZXing makes
        // the matrix larger than asked when the code and its margin do not fit.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major, matching the stride of w that createBitmap is given; a width of 200
                // gives 40000 entries.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
