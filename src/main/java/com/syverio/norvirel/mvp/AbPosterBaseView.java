/*
 * Gives poster screens empty goods and title hooks, so a screen without those parts only has to
 * implement the rest of IPosterMainView. It also supplies a default QR width, worked out from the
 * display density.
 */
package com.syverio.norvirel.mvp;

import android.app.Activity;
import android.text.SpannableString;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Base of the poster screens. The goods parts do nothing here, for a screen without goods.
 */
public abstract class AbPosterBaseView extends Activity implements IPosterMainView {

    /**
     * In dp, not pixels.
     */
    private static final int ER_WEI_MA_DEF_WIDTH_DP = 100;

    @Override
    public void setGoodsImgSize(boolean showStatusBar) {
    }

    @Override
    public void setTitleImg(String nameUrl, DisplayImageOptions options) {
    }

    @Override
    public void setGoodsPart(String imgUrl, DisplayImageOptions options, String nowPriceT, SpannableString oldPriceT) {
    }

    @Override
    public void hideGoodsPart(boolean isHide) {
    }

    @Override
    public void hideTitlePart(boolean isHide) {
    }

    @Override
    public int getErWeiMaDefWidth() {
        // dp to pixels, rounded to the nearest: at density 2.0 it is 200.5, cut to 200; at 2.625
        // it is 262.5 + 0.5 = 263.
        return (int) (ER_WEI_MA_DEF_WIDTH_DP * getResources().getDisplayMetrics().density + 0.5f);
    }
}
