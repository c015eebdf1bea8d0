/*
 * Shows a variant of the poster screen without the goods picture, prices or title image: a
 * background, a user icon, user text and a bitmap image, with the same title bar and share panel.
 * onCreate inflates its own layout and attaches a PosterPresenter over a new PosterModelData.
 * initView then binds the views, wires the share panel, lets the presenter load and fill the
 * screen through the overridden callbacks, and registers click listeners last. The share icon
 * opens the panel and asks the presenter to create the share image, and each share item passes a
 * numeric code and a label to the presenter.
 */
package com.syverio.norvirel.postermvp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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

public class PosterSelfMainActivity extends AbPosterBaseView{

    private LinearLayout allMain;
    private ImageView erWeiMa;
    private ImageView userIcon;
    private TextView userTalk;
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
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("poster_self_main"));
        // The presenter has to exist before initView, which calls presenter.loadData.
        setPresenter(new PosterPresenter(this, new PosterModelData()));
        initView();
    }

    private void initView() {
        userTalk = (TextView)findViewById(UZResourcesIDFinder.getResIdID("poster_self_edit"));
        erWeiMa = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_self_erweima"));
        userIcon = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_self_user_icon"));
        allMain = (LinearLayout)findViewById(UZResourcesIDFinder.getResIdID("poster_self_main"));
        shareWin = (RelativeLayout) findViewById(UZResourcesIDFinder.getResIdID("poster_self_share_window"));
        // The title bar ids use the same names as the other poster layout, while the content views
        // and the change area use poster_self_ names.
        titleBar = (RelativeLayout)findViewById(UZResourcesIDFinder.getResIdID("poster_main_title_bar"));
        shareImg = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_main_title_bar_share_img"));
        backImg = (ImageView)findViewById(UZResourcesIDFinder.getResIdID("poster_main_title_bar_back_img"));
        titleTv = (TextView)findViewById(UZResourcesIDFinder.getResIdID("poster_main_title_bar_title"));
        changeImg = (LinearLayout)findViewById(UZResourcesIDFinder.getResIdID("poster_self_main_change_ll"));

        // Share items are bound before loading, so hideQQShare can reach QQFriend and QQZone if
        // the presenter calls it during loadData.
        setShareWindow();

        presenter.loadData();
        // Listeners come last, so clicks cannot reach the presenter before loadData has run.
        setOnclickLis();
    }

    private void setOnclickLis() {
        shareImg.setOnClickListener(btnOnClick);
        backImg.setOnClickListener(btnOnClick);
        changeImg.setOnClickListener(btnOnClick);
    }

    /**
     * Resolves ids by resource name on each click and compares them with the clicked view's id.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentId = v.getId();
            if(currentId == UZResourcesIDFinder.getResIdID("poster_main_title_bar_share_img")) {
                // The panel becomes visible before the presenter is asked to create the share
                // image.
                shareWin.setVisibility(View.VISIBLE);
                presenter.createShareImg();
            } else if(currentId == UZResourcesIDFinder.getResIdID("poster_main_title_bar_back_img")) {
                finish();
            } else if(currentId == UZResourcesIDFinder.getResIdID("poster_self_main_change_ll")) {

            }
        }
    };

    //share item
    @Override
    public void setShareWindow() {
        // Binds the share targets and the cancel and backdrop texts, all of them sharing
        // itemsOnClick.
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
     * Same code and label pairs as the goods poster: 4 "wechat", 3 "friend", 1 "qq", 2 "qqzone".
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
                // After cancel the panel stays GONE until the share icon shows it again.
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
        // The loaded image goes onto the root layout's background through ViewBackgroundAware.
        ImageLoader.getInstance().displayImage(imgUrl, new ViewBackgroundAware(allMain), options);
    }

    @Override
    public void setTitleBarBackColor(int backColor) {
        titleBar.setBackgroundColor(backColor);
    }

    @Override
    public void setTitleBarTheme(int theme) {
        // Any theme value other than the two known ones leaves the text colour and icons
        // unchanged.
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
    public void showErWeiMa(Bitmap bitmap) {
        // A null bitmap leaves the current image in place.
        if(bitmap != null) {
            erWeiMa.setImageBitmap(bitmap);
        }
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
        // Hands the presenter the root layout, the view that holds the background and all poster
        // content.
        return allMain;
    }

    @Override
    public void showStatusBar() {
        // Leaves full-screen mode through CommonUtil so the status bar is visible.
        CommonUtil.cancelFullScreen(this);
    }

    @Override
    public void hideChangeHint(boolean isHide) {
        // GONE collapses the change area out of layout.
        changeImg.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }


    @Override
    public void hideQQShare(boolean isHide) {
        // One flag controls both QQ entries, so they are always shown or hidden together.
        QQFriend.setVisibility(isHide ? View.GONE : View.VISIBLE);
        QQZone.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideUserIcon(boolean isHide) {
        // GONE lets the neighbouring views take the icon's space.
        userIcon.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideUserTalk(boolean isHide) {
        userTalk.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }
}
