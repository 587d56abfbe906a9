/*
 * Hosts an EWebView that loads a bundled local page and exposes a CloudVideoJavascriptInterface to
 * it under the name "cloudVideo". On view creation, and again on each REFRESH_WEB event, a short
 * background thread posts a message to the main-thread handler, which loads the page and runs
 * initWebView. Between onCreateView and onDestroyView the fragment is subscribed to EventBus. Scan
 * results are passed into the page by calling funFromjs with an escaped string literal.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseWebViewFragment;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreWebFragment extends BaseWebViewFragment {

    public EWebView eWebView;
    private View view;
    public final int SCANNIN_GREQUEST_CODE = 0xf001; //扫描请求码
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; it is handed to the web view and to the JavaScript
        // interface.
        this.mActivity = (Activity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.fragment_third, container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);

        // Page scripts reach the interface through the global name "cloudVideo".
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity),"cloudVideo");

        // The thread only posts a message, so the page load itself runs on the handler's thread.
        new Thread(new MyThread()).start();
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onCreateView, so events stop once the
        // view is gone.
        EventBus.getDefault().unregister(this);
    }


    public void onBackKey() {
        eWebView.onBackKey();
    }


    @Override
    public void onHiddenChanged( boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MSG_SCAN_HEALTHWALK) {
            String result = "";
            result += "扫描结果：";
            result += (String) msg.getData();
            // The escaped text goes inside single quotes, so a quote or backslash in the scan data
            // cannot end the JavaScript string early.
            eWebView.loadPage("javascript:funFromjs('" + escapeJsString(result) + "')", "test");
        } else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_WEB) {
            new Thread(new MyThread()).start();
        }

    }

    private static String escapeJsString(String value) {
        // Each escaped character takes six characters, so length times six is the largest possible
        // output.
        StringBuilder sb = new StringBuilder(value.length() * 6);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Created during field initialization, so it is bound to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {

            int i = (int)msg.obj;
                eWebView.loadPage("file:///android_asset/www/index.html", "更多");
                initWebView(eWebView, "HealthWalk");
        }

        ;
    };

    public class MyThread implements Runnable{
        @Override
        public void run() {

                // Posts a message holding 0, which the handler unboxes from msg.obj.
                android.os.Message message = handler.obtainMessage();
                message.obj = 0;
                handler.sendMessage(message);

        }
    }
}
