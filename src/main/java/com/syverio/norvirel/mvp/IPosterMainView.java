/*
 * Lists everything a poster screen must answer so that a presenter can fill it from a JS call.
 * That covers images with their loader options, title bar colour and theme, the QR bitmap, the
 * goods part with both prices, user icon and text, switches that hide parts, and the view to
 * capture for sharing. Each hide method hides its part on true and shows it on false.
 */
package com.syverio.norvirel.mvp;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The poster screen as PosterPresenter drives it.
 */
public interface IPosterMainView {

    void setPresenter(IPresenterController presenter);

    void setShareWindow();

    void setBackGround(String imgUrl, DisplayImageOptions options);

    void setTitleBarBackColor(int backColor);

    /**
     * theme is one of the TITLE_BAR_THEME constants in PosterPresenter.
     */
    void setTitleBarTheme(int theme);

    void setTitleImg(String nameUrl, DisplayImageOptions options);

    void showErWeiMa(Bitmap bitmap);

    /**
     * oldPriceT carries spans: the tests expect a strike-through that starts after the
     * two-character label and covers the old price.
     */
    void setGoodsPart(String imgUrl, DisplayImageOptions options, String nowPriceT, SpannableString oldPriceT);

    void setUserIcon(String imgUrl, DisplayImageOptions options);

    void setUserTalk(String content);

    /**
     * The view that is drawn into the share image.
     */
    View getShareView();

    void showStatusBar();

    void hideChangeHint(boolean isHide);

    void hideGoodsPart(boolean isHide);

    void hideTitlePart(boolean isHide);

    /**
     * One switch covers both QQ share targets; the tests expect both to be gone when it is on.
     */
    void hideQQShare(boolean isHide);

    void hideUserIcon(boolean isHide);

    void hideUserTalk(boolean isHide);

    void setGoodsImgSize(boolean showStatusBar);

    /**
     * QR code width in pixels when the call gives none.
     */
    int getErWeiMaDefWidth();
}
