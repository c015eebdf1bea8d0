/*
 * Turns the module call's options and its "data" object into view settings: title bar, status bar,
 * background, avatar, talk text, QR code and the first goods item. The goods array is kept in the
 * items field, so later setGoodsContent calls can step through it by position. createShareImg
 * captures the view's share area through ScreenshotUtil, and share reports status, type and the
 * saved image path back through the same module context. The view must also be an Activity,
 * because createShareImg and getApplicationName cast it. The QR error level travels through a
 * static field of ErWeiMaBitmaUtil, so it is set just before each code is drawn.
 */
package com.syverio.norvirel.mvp;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syverio.norvirel.util.ErWeiMaBitmaUtil;
import com.syverio.norvirel.util.ScreenshotUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosterPresenter implements IPresenterController<UZModuleContext> {

    private IPosterMainView view;

    private IModelData modelData;

    /**
     * Context taken from the model once, in the constructor; when it is null, loadData and share
     * do nothing.
     */
    private UZModuleContext shareBack;

    //图片加载类型标识
    private static final int ALLMAIN_BACK_IMG_LOAD = 2;
    /**
     * Keys for getOptions; any other value makes getOptions return null.
     */
    private static final int USER_ICON_IMG_LOAD = 3;
    private static final int GOODS_IMG_LOAD = 4;

    /**
     * Values of the "titleTheme" option; only BLACK leads to a view call, WHITE leaves the view's
     * own theme.
     */
    public static final int TITLE_BAR_THEME_WHITE = 0;
    public static final int TITLE_BAR_THEME_BLACK = 1;

    /**
     * Promotion types; setTGType acts only on SELF.
     */
    public static final int TUIGUANG_TYPE_SELF = 0;
    public static final int TUIGUANG_TYPE_POSTER = 1;

    /**
     * Goods array from data.item; stays null until loadData runs and when the key is missing.
     */
    private JSONArray items = null;

    public PosterPresenter(IPosterMainView view, IModelData<UZModuleContext> modelData) {
        this.view = view;
        this.modelData = modelData;
        shareBack = modelData.getDataContext();
    }

    @Override
    public void loadData() {
        // Without a context nothing is configured and items stays null, so the later
        // setGoodsContent shows nothing.
        if (shareBack != null) {

            boolean hideStatusBar = shareBack.optBoolean("hideStatusBar",false);
            String titleBarColor = shareBack.optString("titleBarColor");
            boolean hideQQ = shareBack.optBoolean("hideQQ", false);
            String fileName = shareBack.optString("fileName");
            String erWeiMaErrorL = shareBack.optString("erWeiMaErrorL","H");
            boolean isCreateFile = shareBack.optBoolean("isCreateFile",false);
            int titleTheme = shareBack.optInt("titleTheme",TITLE_BAR_THEME_WHITE);
            int erWeiMaMargin = shareBack.optInt("erWeiMaMargin",1);
            // The default adds the quiet zone on both sides, e.g. a default width of 200 and
            // margin 1 give 202.
            int erWeiMaWidth = shareBack.optInt("erWeiMaWidth",view.getErWeiMaDefWidth()+erWeiMaMargin*2);

            // ScreenshotUtil keeps this in static state, so it also applies to later captures from
            // other screens.
            ScreenshotUtil.isCreateFile = isCreateFile;

            if (!TextUtils.isEmpty(fileName)){
                ScreenshotUtil.setFileName(fileName);
            }
            if (titleTheme == TITLE_BAR_THEME_BLACK)
                view.setTitleBarTheme(TITLE_BAR_THEME_BLACK);
            if (!TextUtils.isEmpty(titleBarColor)){
                // Color.parseColor throws IllegalArgumentException on a value it cannot parse,
                // which ends loadData at this point.
                view.setTitleBarBackColor(Color.parseColor(titleBarColor));
            }

            if (!hideStatusBar)
                view.showStatusBar();
            if (hideQQ)
                view.hideQQShare(true);

            // The goods image size depends on whether the status bar is shown.
            view.setGoodsImgSize(!hideStatusBar);

            JSONObject data = shareBack.optJSONObject("data");
            // An empty object makes every optString below return an empty string, so each optional
            // part falls to its hidden branch.
            if (null == data) data = new JSONObject();
            String userIconUrl = data.optString("avatar");
            String backImgUrl = data.optString("backgroud");
            String infoTalk =  data.optString("info");
            String erWeiMaUrl =  data.optString("qrcode");
            String appNameUrl =  data.optString("title");


            if (!TextUtils.isEmpty(backImgUrl)){
                view.setBackGround(backImgUrl, getOptions(ALLMAIN_BACK_IMG_LOAD));
            }

            if (!TextUtils.isEmpty(appNameUrl)){
                // The title image reuses the goods options, so it gets the same rounded corners.
                view.setTitleImg(appNameUrl, getOptions(GOODS_IMG_LOAD));
            }

            if (!TextUtils.isEmpty(infoTalk)){
                view.setUserTalk(infoTalk);
            } else {
                view.hideUserTalk(true);
            }

            if (!TextUtils.isEmpty(userIconUrl)){
                view.setUserIcon(userIconUrl, getOptions(USER_ICON_IMG_LOAD));
            }else {
                // Without an avatar the talk text is hidden too, even when "info" was given.
                view.hideUserIcon(true);
                view.hideUserTalk(true);
            }

            // If encoding throws WriterException, createErWeiMa returns null and that null is what
            // the view receives.
            view.showErWeiMa(createErWeiMa(erWeiMaUrl,erWeiMaWidth,erWeiMaErrorL,erWeiMaMargin));

            items = data.optJSONArray("item");

            // Zero items switch to the self type, which hides goods, title and hint; exactly one
            // item hides only the change hint, since there is nothing to switch to; two or more
            // keep the hint.
            if (null == items || items.length() < 1){
                setTGType(TUIGUANG_TYPE_SELF);
            }else if (items.length() > 0 && items.length() < 2){
                view.hideChangeHint(true);
            }

            // Shows the first item; this does nothing when items is null or empty.
            setGoodsContent(0);
        }
    }

    @Override
    public void setTGType(int type) {
        // Any type other than SELF leaves the view as it is.
        if (type == TUIGUANG_TYPE_SELF){
            view.hideChangeHint(true);
            view.hideGoodsPart(true);
            view.hideTitlePart(true);
        }
    }

    @Override
    public void setGoodsContent(int position) {
        if (items != null && items.length() > 0){
            // The modulo wraps the position around, e.g. with 3 items position 4 shows index 1; a
            // negative position gives a negative index, and the resulting JSONException is caught
            // below.
            int index = position % items.length();
            try {
                setContent(items.getJSONObject(index));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Bitmap createErWeiMa(String url,int width,String errorLevel,int margin) {
        Bitmap bitmap =null;
        try {
            // Must come before createQRCode, which reads the level from the static field this
            // sets.
            setErrorCorrectionLevel(errorLevel);
            bitmap = ErWeiMaBitmaUtil.createQRCode(url, width,margin);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void createShareImg() {
        // The full screen size is used as the capture size for the share view.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)view).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）

        // The "imgSavePath" extra is put on the intent by APIModuleCreatePoster.jsmethod_tuiGuang;
        // an empty value keeps ScreenshotUtil's current path.
        if (!TextUtils.isEmpty(((Activity)view).getIntent().getStringExtra("imgSavePath")))
            ScreenshotUtil.setFile_savePath(((Activity)view).getIntent().getStringExtra("imgSavePath"));
        ScreenshotUtil.getBitmapByView((Activity)view, view.getShareView(),width,height);
    }

    @Override
    public void share(int position,String type) {
        // Same payload as APIModuleCreatePoster.callBackJs: status is the caller's position, and
        // imgUri is whatever path ScreenshotUtil reports at this moment.
        JSONObject result = new JSONObject();
        if (shareBack != null){
            try {
                result.put("status",position);
                result.put("type",type);
                result.put("imgUri",ScreenshotUtil.getPathfile());
                shareBack.success(result, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setContent(JSONObject jsonObject){
        if (jsonObject != null){
            String price = jsonObject.optString("price");
            String discountPrice = jsonObject.optString("discount_price");
            String imgurl = jsonObject.optString("img");
            // E.g. price "99" gives "原价¥99"; the strike span starting at index 2 covers only
            // "¥99", leaving the two-character label unstruck.
            String oldPrice = "原价¥"+price;
            String nowPrice = "¥"+discountPrice;

            // An item without an image is skipped, and the view keeps whatever it showed before.
            if (!TextUtils.isEmpty(imgurl)){

                SpannableString ss = new SpannableString(oldPrice);
                ss.setSpan(new StrikethroughSpan(), 2, oldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                view.setGoodsPart(imgurl, getOptions(GOODS_IMG_LOAD), nowPrice, ss);
            }
        }
    }

    /**
     * Maps "L", "M", "Q" and "H"; anything else, including null or lowercase, falls back to H.
     */
    private void setErrorCorrectionLevel(String error) {
        ErrorCorrectionLevel errorCorrectionLevel;
        if (TextUtils.equals("L",error)){
            errorCorrectionLevel = ErrorCorrectionLevel.L;
        } else if (TextUtils.equals("M",error)){
            errorCorrectionLevel = ErrorCorrectionLevel.M;
        } else if (TextUtils.equals("Q",error)){
            errorCorrectionLevel = ErrorCorrectionLevel.Q;
        } else if (TextUtils.equals("H",error)){
            errorCorrectionLevel = ErrorCorrectionLevel.H;
        } else {
            errorCorrectionLevel = ErrorCorrectionLevel.H;
        }
        ErWeiMaBitmaUtil.errorCorrectionLevel = errorCorrectionLevel;
    }

    /**
     * Builds a new options object on each call: the background and avatar get placeholder
     * drawables, while goods images get none and stay blank while they load.
     */
    private DisplayImageOptions getOptions(int imgType) {

        DisplayImageOptions options = null;
        if (imgType == ALLMAIN_BACK_IMG_LOAD) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(UZResourcesIDFinder.getResDrawableID("poster_main_sharebg")) // 下载图片过程中的占位图
                    .showImageForEmptyUri(UZResourcesIDFinder.getResDrawableID("poster_main_sharebg")) // 空图片的占位图
                    .showImageOnFail(UZResourcesIDFinder.getResDrawableID("poster_main_sharebg")) // 加载图片失败的占位图
                    .cacheInMemory(true) // 缓存到内存
                    .cacheOnDisk(true) // 缓存到存储
                    .considerExifParams(true) // 考虑图片的EXIF信息
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片缩放方式
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true) // 加载前重置
                    .build();
        } else if (imgType == GOODS_IMG_LOAD){
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true) // 缓存到内存
                    .cacheOnDisk(true) // 缓存到存储
                    .considerExifParams(true) // 考虑图片的EXIF信息
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片缩放方式
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true) // 加载前重置
                    .displayer(new RoundedBitmapDisplayer(10)) // 圆角显示
                    .build();
        } else if (imgType == USER_ICON_IMG_LOAD){
            // A corner radius of 360 draws the avatar as a circle, with the default icon shown
            // while loading, for an empty URI and on failure.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(UZResourcesIDFinder.getResDrawableID("poster_user_icon_def")) // 下载图片过程中的占位图
                    .showImageForEmptyUri(UZResourcesIDFinder.getResDrawableID("poster_user_icon_def")) // 空图片的占位图
                    .showImageOnFail(UZResourcesIDFinder.getResDrawableID("poster_user_icon_def")) // 加载图片失败的占位图
                    .cacheInMemory(true) // 缓存到内存
                    .cacheOnDisk(true) // 缓存到存储
                    .considerExifParams(true) // 考虑图片的EXIF信息
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片缩放方式
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true) // 加载前重置
                    .displayer(new RoundedBitmapDisplayer(360)) // 圆形显示
                    .build();
        }
        return options;
    }

    /**
     * Reads the label of the view's Activity package through its PackageManager.
     */
    public  String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ((Activity)view).getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(((Activity)view).getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

}
