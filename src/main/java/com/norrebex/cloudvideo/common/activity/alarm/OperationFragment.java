/*
 * Lists handled alarms. Once its view exists and its page becomes visible, it requests alarm
 * details asynchronously with the argument "1". The reply arrives as a Message on
 * asyncInvokeHandler, which turns each returned row into an OperationBean and sets a new adapter
 * on the ListView. Until a reply arrives, initView shows the contents of
 * OperationBean.getOperation, or the no-data view if that list is empty. isCreated links the two
 * paths, so setUserVisibleHint fetches only after the list and no-data views are bound.
 */
package com.norrebex.cloudvideo.common.activity.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.alarm.bean.OperationResultBean;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;

import java.util.ArrayList;
import java.util.List;

public class OperationFragment extends Fragment{
    private View view;
    /**
     * Set in onCreateView and read by setUserVisibleHint to decide whether a fetch may run.
     */
    protected boolean isCreated = false;
    private ListView list_operation;
    private RelativeLayout noDataShowView;
    private Activity mActivity;
    private int asyncLoginSerial;
    private OperationAdapter operationAdapter;
    /**
     * Holds the rows built from the latest non-empty reply; each new adapter is given this list.
     */
    List<OperationBean> getHistory = new ArrayList<OperationBean>();
    private static final String ASYNC_INVOKE_TYPE_OPERATION_ALARM = "operation";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        try {
            view = inflater.inflate(R.layout.fragment_videomain, container, false);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }
        isCreated = true;
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the handler, which has no context of its own, can build adapters.
        mActivity = (Activity)context;
    }

    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            Bundle bundle = msg.getData();
            // The reply bundle carries the request type under "invokeType", its serial under
            // "serial" and the result parcel under "result".
            String invokeType = bundle.getString("invokeType");
            bundle.getInt("serial");
            BaseResult result = (BaseResult)bundle.getParcelable("result");

            switch(invokeType){
                case ASYNC_INVOKE_TYPE_OPERATION_ALARM:
                    if(result instanceof OperationResultBean){
                        // Only a result code of 0 is applied; any other code, or a result of
                        // another type, leaves the list unchanged.
                        if(result.getResult() == 0){
                            OperationResultBean alarmResultBean = (OperationResultBean)result;
                            // An empty reply shows the no-data view but leaves getHistory as it
                            // was; only a non-empty reply clears and refills it.
                            if(alarmResultBean.getRows().size()>0){
                                getHistory.clear();
                                for(int i = 0;i<alarmResultBean.getRows().size();i++) {

                                    OperationBean operationBean = new OperationBean();
                                    // Each row's type name goes into the tel field, its area name
                                    // into type and its response time into time1.
                                    operationBean.setTel(alarmResultBean.getRows().get(i).getTypeName());
                                    operationBean.setType(alarmResultBean.getRows().get(i).getAreaName());
                                    operationBean.setTime1(alarmResultBean.getRows().get(i).getResponseTime());
                                    getHistory.add(operationBean);
                                }
                                noDataShowView.setVisibility(View.GONE);
                                list_operation.setVisibility(View.VISIBLE);
                                // Every reply sets a fresh adapter instead of notifying the
                                // previous one.
                                operationAdapter = new OperationAdapter(getHistory, mActivity);
                                list_operation.setAdapter(operationAdapter);
                            }else {
                                noDataShowView.setVisibility(View.VISIBLE);
                                list_operation.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initData() {
        asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock(){
            @Override
            public BaseResult run() {
                // UnOperationFragment makes the same call with "0"; the returned serial is stored,
                // but the handler matches the reply by invokeType.
                return ENAVInteractive.getInstance().getAlarmDetail("1");
            }
        }, ASYNC_INVOKE_TYPE_OPERATION_ALARM, asyncInvokeHandler);
    }

    protected void initView(View views) {
        list_operation = (ListView)views.findViewById(R.id.video_call_history_records);
        noDataShowView = (RelativeLayout)views.findViewById(R.id.rl_no);
        // Taps on rows are accepted but do nothing.
        list_operation.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Before any reply, the list shows OperationBean.getOperation, a static list owned by that
        // class.
        if (OperationBean.getOperation.size() > 0) {
            noDataShowView.setVisibility(View.GONE);
            list_operation.setVisibility(View.VISIBLE);
            operationAdapter = new OperationAdapter(OperationBean.getOperation, mActivity);
            list_operation.setAdapter(operationAdapter);
        } else {
            noDataShowView.setVisibility(View.VISIBLE);
            list_operation.setVisibility(View.GONE);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can call this before onCreateView; isCreated is then false and no fetch
        // happens, while each later switch to this page fetches again.
        if (isCreated && isVisibleToUser) {
            initData();
        }
    }

}
