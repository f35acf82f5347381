/*
 * A title bar view that inflates its own layout into itself. Its back button closes the hosting
 * activity and its edit button opens a OnekeyShare share panel with fixed text and links. Callers
 * can replace the title and hide the share button. The button and title fields are set only by the
 * two-argument constructor, which is the one used when the view is declared in layout XML, so
 * setTitle and setShareVisable depend on it.
 */
package com.valnorix.speedtester;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class TitleLayout extends LinearLayout {

    private Button btnBack, btnEdit;
    private TextView tv_title;

    public TitleLayout(Context context) {
        super(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //通过LayoutInflater的inflate( )方法可以直接将一个布局文件转换成View对象
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        // These lookups work right after inflate because passing this as the root attaches the
        // layout's children to this view.
        btnBack = findViewById(R.id.btnBack);
        btnEdit = findViewById(R.id.btnEdit);

        /*给返回键添加点击事件
         * 通过转型拿到所在的活动
         * 调用finish( )方法结束当前的活动
         * */
        btnBack.setOnClickListener(new OnClickListener() {
            // getContext() is cast to Activity, so a click only works when the view was inflated
            // with an activity context; any other context throws ClassCastException here.
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        /*给编辑键添加点击事件，弹出分享*/
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new OnekeyShare is built on every click, so the settings below apply to this
                // one share only.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题
                oks.setTitle("极光测速大师（国际版）");
                // titleUrl 标题跳转 URL
                oks.setTitleUrl("http://www.speedapp.example/");
                // text 是分享文本，imageUrl分享网络图片
                oks.setText("你的网络怎么样？来测一下网速吧！");
                oks.setImageUrl("http://cdn.speedapp.example/ic_launcher.png");
                // url 分享链接
                oks.setUrl("http://www.speedapp.example/");
                // comment 是对这条分享的评论
                oks.setComment("你的网络怎么样？来测一下网速吧！");
                // site 是分享此内容的网站名称
                oks.setSite("示例科技");
                // siteUrl 是分享此内容的网站地址
                oks.setSiteUrl("http://www.speedapp.example/");
                // 启动分享GUI
                oks.show(getContext());
            }
        });
        tv_title = findViewById(R.id.tv_title);
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, which leaves the layout's text or the last title set.
        if (!TextUtils.isEmpty(title)) tv_title.setText(title);

    }

    /**
     * Passing false uses GONE rather than INVISIBLE, so the hidden button also gives up its space
     * in the bar.
     */
    public void setShareVisable(boolean visable) {
        if (visable) {
            btnEdit.setVisibility(VISIBLE);
        } else {
            btnEdit.setVisibility(GONE);
        }

    }

}
