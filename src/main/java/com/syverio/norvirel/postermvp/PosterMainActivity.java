/*
 * Shows a poster screen with a background image, a title image, a goods picture with current and
 * old prices, a user icon, user text, a bitmap image, a title bar and a share panel. The activity
 * is the passive view: onCreate attaches a PosterPresenter over a new PosterModelData, and the
 * presenter fills the screen through the overridden set, show and hide callbacks once initView
 * calls loadData. Clicks on the goods picture or the change area raise currentIndex and ask the
 * presenter for that goods entry. The share icon opens the share panel and asks the presenter to
 * build the share image, and each share item passes the presenter a numeric code and a label.
 */
package com.syverio.norvirel.postermvp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syverio.norvirel.mvp.AbPosterBaseView;
import com.syverio.norvirel.mvp.IPresenterController;
import com.syverio.norvirel.mvp.PosterModelData;
import com.syverio.norvirel.mvp.PosterPresenter;
import com.syverio.norvirel.util.CommonUtil;
import com.syverio.norvirel.util.ViewBackgroundAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class PosterMainActivity extends AbPosterBaseView{

    private LinearLayout allMain;
    private ImageView erWeiMa;
    private ImageView goodsImg;
    private ImageView appName;
    private ImageView userIcon;
    private TextView userTalk;
    private TextView price;
    private TextView nowPrice;
    private LinearLayout priceInfo;
    //share Window
    private RelativeLayout shareWin;
    private LinearLayout weiXFriend;
    private LinearLayout friendCircle;
    private LinearLayout QQFriend;
    private LinearLayout QQZone;
    private TextView cancelTv;
    private TextView backTv;
    //title bar
    private RelativeLayout titleBar;
    private ImageView shareImg;
    private ImageView backImg;
    private TextView titleTv;
    private LinearLayout changeImg;

    private IPresenterController presenter;
    /**
     * Starts at 0 and is only incremented, so the first click on the goods picture or the change
     * area asks for index 1; this class never resets or bounds it.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("poster_main"));
        // The presenter must be set before initView, because initView calls presenter.loadData and
        // would dereference a null field otherwise.
        setPresenter(new PosterPresenter(this, new PosterModelData()));
        initView();
    }

    private void initView() {
        priceInfo = (LinearLayout)findViewById(UZResourcesIDFinder.getResIdID("poster_price_info"));
        nowPrice = (TextView)findViewById(UZResourcesIDFinder.getResIdID("poster_now_price"));
        price = (TextView)findViewById(UZResourcesIDFinder.getResIdID("poster_price"));
        appName = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_appname"));
        userTalk = (TextView)findViewById(UZResourcesIDFinder.getResIdID("poster_edit"));
        erWeiMa = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_erweima"));
        goodsImg = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_goods_img"));
        userIcon = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_user_icon"));
        allMain = (LinearLayout)findViewById(UZResourcesIDFinder.getResIdID("poster_main"));
        shareWin = (RelativeLayout) findViewById(UZResourcesIDFinder.getResIdID("poster_share_window"));
        titleBar = (RelativeLayout)findViewById(UZResourcesIDFinder.getResIdID("poster_main_title_bar"));
        shareImg = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_main_title_bar_share_img"));
        backImg = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_main_title_bar_back_img"));
        titleTv = (TextView)findViewById(UZResourcesIDFinder.getResIdID("poster_main_title_bar_title"));
        changeImg = (LinearLayout)findViewById(UZResourcesIDFinder.getResIdID("poster_main_change_ll"));

        // The share items, including the QQ ones that hideQQShare toggles, are bound before
        // loadData, so any callback that loading reaches finds its fields assigned.
        setShareWindow();

        // Loading runs after every view field is bound, and click listeners are attached only
        // afterwards, so no click can reach the presenter before loading has started.
        presenter.loadData();
        setOnclickLis();
    }

    private void setOnclickLis() {
        shareImg.setOnClickListener(btnOnClick);
        backImg.setOnClickListener(btnOnClick);
        changeImg.setOnClickListener(btnOnClick);
        goodsImg.setOnClickListener(btnOnClick);
    }

    /**
     * Matches the clicked view's id against ids looked up by resource name at click time; the
     * goods picture and the change area share the same branch body.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentId = v.getId();
            if(currentId == UZResourcesIDFinder.getResIdID("poster_goods_img")) {
                currentIndex++;
                presenter.setGoodsContent(currentIndex);
            } else if(currentId == UZResourcesIDFinder.getResIdID("poster_main_title_bar_share_img")) {
                // The panel is made visible first, then the presenter is asked to create the share
                // image.
                shareWin.setVisibility(View.VISIBLE);
                presenter.createShareImg();
            } else if(currentId == UZResourcesIDFinder.getResIdID("poster_main_title_bar_back_img")) {
                finish();
            } else if(currentId == UZResourcesIDFinder.getResIdID("poster_main_change_ll")) {
                currentIndex++;
                presenter.setGoodsContent(currentIndex);
            }
        }
    };

    //share item
    @Override
    public void setShareWindow() {
        // Binds the four share targets plus the cancel and backdrop texts to itemsOnClick;
        // initView calls this before loadData.
        weiXFriend = (LinearLayout)findViewById(UZResourcesIDFinder.getResIdID("weixinghaoyou"));
        friendCircle = (LinearLayout)findViewById(UZResourcesIDFinder.getResIdID("pengyouquan"));
        QQFriend = (LinearLayout)findViewById(UZResourcesIDFinder.getResIdID("qqhaoyou"));
        QQZone = (LinearLayout)findViewById(UZResourcesIDFinder.getResIdID("qqkongjian"));
        cancelTv = (TextView)findViewById(UZResourcesIDFinder.getResIdID("share_cancle"));
        backTv = (TextView)findViewById(UZResourcesIDFinder.getResIdID("share_background"));
        weiXFriend.setOnClickListener(itemsOnClick);
        friendCircle.setOnClickListener(itemsOnClick);
        QQFriend.setOnClickListener(itemsOnClick);
        QQZone.setOnClickListener(itemsOnClick);
        backTv.setOnClickListener(itemsOnClick);
        cancelTv.setOnClickListener(itemsOnClick);
    }

    /**
     * Each share item sends the presenter a fixed pair: 4 with "wechat", 3 with "friend", 1 with
     * "qq" and 2 with "qqzone"; the cancel text only hides the panel.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentId = v.getId();
            if( currentId == UZResourcesIDFinder.getResIdID("weixinghaoyou")) {
                presenter.share(4, "wechat");
            } else if( currentId == UZResourcesIDFinder.getResIdID("pengyouquan")) {
                presenter.share(3, "friend");
            } else if( currentId == UZResourcesIDFinder.getResIdID("qqhaoyou")) {
                presenter.share(1, "qq");
            } else if( currentId == UZResourcesIDFinder.getResIdID("qqkongjian")) {
                presenter.share(2, "qqzone");
            } else if( currentId == UZResourcesIDFinder.getResIdID("share_cancle")) {
                shareWin.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void setPresenter(IPresenterController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setBackGround(String imgUrl, DisplayImageOptions options) {
        // ViewBackgroundAware wraps the root LinearLayout, so the loader sets the fetched image as
        // the layout's background instead of putting it into an ImageView.
        ImageLoader.getInstance().displayImage(imgUrl, new ViewBackgroundAware(allMain), options);

    }

    @Override
    public void setTitleBarBackColor(int backColor) {
        titleBar.setBackgroundColor(backColor);
    }

    @Override
    public void setTitleBarTheme(int theme) {
        // Only the two known themes change anything, and any other value leaves the bar as it was;
        // a white bar gets black text and the _b icons, and a black bar gets white text and the _w
        // icons.
        if(theme == PosterPresenter.TITLE_BAR_THEME_WHITE) {
            titleTv.setTextColor(Color.BLACK);
            backImg.setImageResource(UZResourcesIDFinder.getResDrawableID("poster_main_back_icon_b"));
            shareImg.setImageResource(UZResourcesIDFinder.getResDrawableID("poster_share_circle_b"));
        } else if(theme == PosterPresenter.TITLE_BAR_THEME_BLACK) {
            titleTv.setTextColor(Color.WHITE);
            backImg.setImageResource(UZResourcesIDFinder.getResDrawableID("poster_main_back_icon_w"));
            shareImg.setImageResource(UZResourcesIDFinder.getResDrawableID("poster_share_circle_w"));
        }
    }

    @Override
    public void setTitleImg(String nameUrl, DisplayImageOptions options) {
        // A null or empty URL skips the load, so the title image keeps whatever it showed before.
        if(!TextUtils.isEmpty(nameUrl)) {
            ImageLoader.getInstance().displayImage(nameUrl, appName, options);
        }
    }

    @Override
    public void showErWeiMa(Bitmap bitmap) {
        // A null bitmap is ignored and the previous image stays.
        if(bitmap != null) {
            erWeiMa.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setGoodsPart(String imgUrl, DisplayImageOptions options, String nowPriceT, SpannableString oldPriceT) {
        // The old price arrives as a SpannableString, so any styling the presenter applied, such
        // as spans, is kept on the text.
        price.setText(oldPriceT);
        nowPrice.setText(nowPriceT);
        ImageLoader.getInstance().displayImage(imgUrl, goodsImg, options);
    }

    @Override
    public void setUserIcon(String imgUrl, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(imgUrl, userIcon, options);
    }

    @Override
    public void setUserTalk(String content) {
        userTalk.setText(content);
    }

    @Override
    public View getShareView() {
        // Exposes the same root layout that carries the loaded background.
        return allMain;
    }

    @Override
    public void showStatusBar() {
        CommonUtil.cancelFullScreen(this);
    }

    @Override
    public void hideChangeHint(boolean isHide) {
        // GONE removes the change area from layout, so the views around it close the gap.
        changeImg.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideGoodsPart(boolean isHide) {
        // INVISIBLE, not GONE, keeps the goods picture and price block in layout, so the rest of
        // the poster does not move when they are hidden.
        goodsImg.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        priceInfo.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void hideTitlePart(boolean isHide) {
        appName.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void hideQQShare(boolean isHide) {
        QQFriend.setVisibility(isHide ? View.GONE : View.VISIBLE);
        QQZone.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideUserIcon(boolean isHide) {
        userIcon.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideUserTalk(boolean isHide) {
        userTalk.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setGoodsImgSize(boolean showStatusBar) {
        DisplayMetrics metric = new DisplayMetrics();
        // Sizes come from the default display's full pixel metrics, not from the parent view.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // The cast requires the goods picture's parent to be a FrameLayout, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) goodsImg.getLayoutParams();
        // On a 1080x1920 screen the height is (int)(1920*0.372)=714 when the status bar shows and
        // (int)(1920*0.38)=729 otherwise.
        if(showStatusBar)
            layoutParams.height = (int)(height * 0.372);
        else
            layoutParams.height = (int)(height * 0.38);
        // Multiplication runs before integer division: 1080*2/3 gives 720.
        layoutParams.width = width * 2/3;
        goodsImg.setLayoutParams(layoutParams);

        // The price block is also cast to FrameLayout params, and its top margin follows the goods
        // picture's own top margin plus part of that picture's top padding.
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams)priceInfo.getLayoutParams();
        l.leftMargin = (int)(width * 0.05);
        if(showStatusBar)
            l.topMargin = layoutParams.topMargin + goodsImg.getPaddingTop() / 2;
        else
            l.topMargin = layoutParams.topMargin + goodsImg.getPaddingTop() * 3 / 5;
        l.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Height follows screen width, and the top padding is about a quarter of it: width 1080
        // gives height (int)(1080*0.19)=205, top padding (int)(205*0.26)=53 and left margin 54.
        l.height = (int)(width * 0.19);
        priceInfo.setPadding(2, (int)(l.height * 0.26), 2, 2);
        priceInfo.setLayoutParams(l);

    }
}
