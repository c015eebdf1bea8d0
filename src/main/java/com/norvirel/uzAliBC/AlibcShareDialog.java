/*
 * An Android activity that shows a product share sheet, copies the product details text to the
 * system clipboard when a share target is tapped, then swaps the bottom sheet for a top panel that
 * prompts the user to paste. The label texts come from a module context fetched from
 * APIModuleAliBC.aliBCApplication when the activity is created. The go-paste button reports the
 * chosen target back through that context as JSON, then closes the activity. Either cancel button
 * closes it without reporting anything.
 */
package com.norvirel.uzAliBC;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AlibcShareDialog extends Activity implements View.OnClickListener {
    private LinearLayout dialog_bottom;
    private TextView description;
    private TextView good_details;
    private TextView qq;
    private TextView qZone;
    private TextView weChat;
    private TextView friend;
    private TextView cancel_btn;
    private LinearLayout top_win;
    private TextView top_good_details;
    private Button top_cancel_btn;
    private Button top_go_paste;

    private UZModuleContext shareContext;

    /**
     * Defaults of -1 and an empty string mean no target has been chosen yet. setClipContentToShare
     * overwrites them, and the go-paste click sends whatever values they hold at that moment.
     */
    private int share_to = -1;
    private String share_toStr="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("alibc_share_dialog_activity"));
        init();
        setListener();
    }


    private void init() {
        dialog_bottom = (LinearLayout) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_bottom"));
        description = (TextView) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_description"));
        good_details = (TextView) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_good_details"));
        qq = (TextView) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_share_qq"));
        qZone = (TextView) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_share_qqz"));
        weChat = (TextView) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_share_wx"));
        friend = (TextView) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_share_wxf"));
        cancel_btn = (TextView) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_cancel_btn"));
        top_win=(LinearLayout) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_top_win"));
        top_good_details=(TextView) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_top_good_details"));
        top_cancel_btn=(Button) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_top_cancel_btn"));
        top_go_paste=(Button) findViewById(UZResourcesIDFinder.getResIdID("share_dialog_top_go_paste"));
        // The context can be null. In that case the labels keep their layout text, and callBackJs
        // later sends nothing.
        shareContext= APIModuleAliBC.aliBCApplication.getShareContext();
        if(shareContext!=null){
            description.setText(shareContext.optString("goods_description"));
            good_details.setText(shareContext.optString("good_details"));
            top_good_details.setText(shareContext.optString("top_good_details"));
        }
    }

    private void setListener() {
        qq.setOnClickListener(this);
        qZone.setOnClickListener(this);
        weChat.setOnClickListener(this);
        friend.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        top_cancel_btn.setOnClickListener(this);
        top_go_paste.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        // IDs are looked up by resource name on every click, because they come from
        // UZResourcesIDFinder at runtime rather than compile-time constants, so a switch cannot be
        // used here.
        if(id== UZResourcesIDFinder.getResIdID("share_dialog_cancel_btn")||
                id== UZResourcesIDFinder.getResIdID("share_dialog_top_cancel_btn")){
            this.finish();
        }else if(id== UZResourcesIDFinder.getResIdID("share_dialog_share_qq")){
            // Codes 1 to 4 map to qq, qzone, wechat and friend. Tapping the WeChat item stores 3
            // and "wechat" for the later callback.
            setClipContentToShare(1,"qq");
        }else if(id== UZResourcesIDFinder.getResIdID("share_dialog_share_qqz")){
            setClipContentToShare(2,"qzone");
        }else if(id== UZResourcesIDFinder.getResIdID("share_dialog_share_wx")){
            setClipContentToShare(3,"wechat");
        }else if(id== UZResourcesIDFinder.getResIdID("share_dialog_share_wxf")){
            setClipContentToShare(4,"friend");
        }else if(id== UZResourcesIDFinder.getResIdID("share_dialog_top_go_paste")){
           // The callback is sent before finish(), using the field context set in init.
           callBackJs(share_to,share_toStr,shareContext);
           this.finish(); 
        }
    }


    // 设置粘贴板和修改粘贴框布局
    public void setClipContentToShare(int share_to,String share_toStr) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, good_details.getText()));
        this.share_to=share_to;
        this.share_toStr=share_toStr;
        // Hides the share targets and shows the paste prompt, so the go-paste button becomes the
        // next step.
        dialog_bottom.setVisibility(View.GONE);
        top_win.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the result sent to the script side. After a WeChat tap it sends status 3, type
     * "wechat" and the context's img_url. Nothing is sent when the context is null or a
     * JSONException occurs, because the exception is only printed.
     */
    private void callBackJs(int status,String type,@Nullable UZModuleContext shareContext){
        JSONObject json=new JSONObject();
        if(shareContext!=null){
            try {
                json.put("status",status);
                json.put("type",type);
                // Reads the field rather than the parameter; in the only call shown, both refer to
                // the same object.
                json.put("img_url",this.shareContext.optString("img_url"));
                shareContext.success(json, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
