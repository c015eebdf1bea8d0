/*
 * Presenter contract for a poster screen: load data, pick promotion type, switch goods, build QR
 * bitmap, then capture and report a share.
 */
package com.syverio.norvirel.mvp;

import android.graphics.Bitmap;

public interface IPresenterController<T> {

    void loadData();

    void setTGType(int type);

    void setGoodsContent(int position);

    Bitmap createErWeiMa(String url,int width,String errorLevel,int margin);

    void createShareImg();

    void share(int position,String type);
}
