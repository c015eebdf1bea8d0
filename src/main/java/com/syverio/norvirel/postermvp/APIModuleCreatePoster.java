/*
 * A UZModule exposing JS methods for the poster feature. jsmethod_tuiGuang stores the caller's
 * context both here and in the static PosterApplication, then opens one of two poster activities
 * with the image save path as an intent extra. jsmethod_initImageLoader sets up the Universal
 * Image Loader singleton, which has to happen before any poster image loads. onActivityResult
 * turns share result codes for request 20000 into a JS callback carrying a platform type string.
 */
package com.syverio.norvirel.postermvp;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syverio.norvirel.util.ScreenshotUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIModuleCreatePoster extends UZModule {

    /**
     * Static, so the context set through it is reachable outside this module instance.
     */
    public static PosterApplication application = new PosterApplication();

    /**
     * Replaced on each jsmethod_tuiGuang call, so share results always go to the most recent
     * caller.
     */
    private UZModuleContext shareContext;

    public APIModuleCreatePoster(UZWebView webView) {
        super(webView);
    }

    /**
     * 海报模块
     */
    public void jsmethod_tuiGuang(UZModuleContext moduleContext) {
        shareContext = moduleContext;
        application.setShareContext(moduleContext);

        String posterType = moduleContext.optString("posterType");
        JSONObject jsonObject = moduleContext.optJSONObject("data");
        // Stays null when "data" is missing, which sends the call to the self poster screen.
        JSONArray items = jsonObject == null ? null : jsonObject.optJSONArray("item");
        Intent intent = new Intent();
        // PosterPresenter.createShareImg reads this extra and applies it only when it is
        // non-empty.
        intent.putExtra("imgSavePath",makeRealPath(moduleContext.optString("imgSavePath")));
        // E.g. posterType empty or "normal" with two items opens PosterMainActivity; any other
        // posterType, or zero items, opens PosterSelfMainActivity.
        if ((TextUtils.isEmpty(posterType) || TextUtils.equals("normal", posterType)) && items != null && items.length() >= 1){
            intent.setClass(mContext,PosterMainActivity.class);
        } else {
            intent.setClass(mContext,PosterSelfMainActivity.class);
        }
        startActivity(intent);
    }

    public void jsmethod_initImageLoader(UZModuleContext moduleContext) {

        // Three loader threads with LIFO order, so the newest request is served first; the memory
        // cache holds 2 MB and the disk cache 20 MB in at most 100 MD5-named files.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
                .threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(20 * 1024 * 1024) // 20 Mb sd卡(本地)缓存的最大值
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 用MD5命名缓存文件
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100) // 可以缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(configuration);

        moduleContext.interrupt();
    }

    /**
     * 返回js，分享完毕
     */
    private void callBackJs(int position,String type,@Nullable UZModuleContext moduleContext) {
        // Sends the same payload shape as PosterPresenter.share; a null context sends nothing.
        JSONObject result = new JSONObject();
        if (moduleContext != null){
            try {
                result.put("status", position);
                result.put("type",type);
                result.put("imgUri", ScreenshotUtil.getPathfile());
                moduleContext.success(result, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 20000 is handled; any other result code, such as a cancel, produces no
        // callback.
        if (20000 == requestCode) {
            if (shareContext != null){
                switch (resultCode) {
                    // Result codes 20001 to 20004 map to the four type strings below, each with
                    // status 1.
                    case 20001:
                        callBackJs(1, "qq", shareContext);
                        break;
                    case 20002:
                        callBackJs(1, "qzone", shareContext);
                        break;
                    case 20003:
                        callBackJs(1, "wechat", shareContext);
                        break;
                    case 20004:
                        callBackJs(1, "friend", shareContext);
                        break;
                }
            }

        }
    }
}
