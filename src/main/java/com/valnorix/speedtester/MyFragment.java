/*
 * Inflates the "my" tab and, once the host activity exists, wires its three entries. Share opens
 * the ShareSDK one-key share dialog with a fixed title, text, image and links. Feedback starts
 * FeedBackActivity, and about starts AboutActivity.
 */
package com.valnorix.speedtester;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class MyFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("onCreateView", "onCreateView");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.my_main, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity rather than the fragment's root view. This
        // works because the inflated layout is already part of the activity's view hierarchy by
        // onActivityCreated.
        TextView shareBtn = getActivity().findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题
                oks.setTitle("极光测速大师（国际版）");
                // titleUrl标题链接
                oks.setTitleUrl("http://www.sample-app.example/");
                // text是分享文本
                oks.setText("你的网络怎么样？来测一下网速吧！");
                // imageUrl网络图片url
                oks.setImageUrl("http://cdn.sample-app.example/ic_launcher.png");
                // url分享链接
                oks.setUrl("http://www.sample-app.example/");
                // comment分享评论
                oks.setComment("你的网络怎么样？来测一下网速吧！");
                // site是分享此内容的网站名称
                oks.setSite("示例科技");
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl("http://www.sample-app.example/");
                // 启动分享GUI
                oks.show(getContext());
            }
        });


        TextView fackBackText = getActivity().findViewById(R.id.fackBackText);
        fackBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap pushes a new FeedBackActivity, which closes itself after a successful
                // submit.
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                getActivity().startActivity(intent);
            }
        });

        TextView about = getActivity().findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AboutActivity only displays the version, so nothing is returned to this
                // fragment.
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }
}
