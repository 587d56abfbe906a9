/*
 * Lists unprocessed alarms and lets the user mark one as processed. Each time the view is created,
 * it requests alarm details with "0", and asyncInvokeHandler turns the reply's rows into
 * OperationBean entries in getHistory and shows them. Tapping a row sends a process request for
 * that row's id and records the id in pendingProcess under the request's serial. The handler's
 * process branch later looks the id up by serial, deletes that row from getHistory and refreshes
 * the adapter. Both requests share the one handler and are told apart by their invokeType string.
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
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnOperationFragment extends Fragment{
    private View view;
    private ListView list_history;
    private RelativeLayout noDataShowView;
    private Activity mActivity;
    private int asyncLoginSerial;
    private UnOperationAdapter unOperationAdapter;
    List<OperationBean> getHistory = new ArrayList<OperationBean>();
    private static final String ASYNC_INVOKE_TYPE_UNOPERATION_ALARM = "unoperation";
    /**
     * This string is passed in initProcess, and the handler's switch uses it to route process
     * replies.
     */
    private static final String ASYNC_INVOKE_TYPE_PROCESS_ALARM = "proess";
    /**
     * Alarm id of each pending process request, keyed by its serial, so each reply drops its own row.
     */
    private final Map<Integer, String> pendingProcess = new HashMap<Integer, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        try {
            view = inflater.inflate(R.layout.fragment_videomain, container, false);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }

        initView(view);
        // Views are bound before the request is sent, because the handler writes to them when the
        // reply arrives; unlike OperationFragment, this fragment loads on every view creation
        // rather than on visibility.
        initData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity)context;
    }

    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            bundle.getInt("serial");
            BaseResult result = (BaseResult)bundle.getParcelable("result");

            switch(invokeType){
                case ASYNC_INVOKE_TYPE_UNOPERATION_ALARM:
                    if(result instanceof OperationResultBean){
                        if(result.getResult() == 0){
                            OperationResultBean alarmResultBean = (OperationResultBean)result;
                            // Cleared before the size check, so an empty reply empties the list,
                            // unlike in OperationFragment.
                            getHistory.clear();
                            if(alarmResultBean.getRows().size()>0){
                                for(int i = 0;i<alarmResultBean.getRows().size();i++) {

                                    OperationBean operationBean = new OperationBean();
                                    operationBean.setTel(alarmResultBean.getRows().get(i).getTypeName());
                                    operationBean.setType(alarmResultBean.getRows().get(i).getAreaName());
                                    // The id is kept as a string, so a later tap can send it
                                    // through initProcess and the process reply can find this row
                                    // again.
                                    operationBean.setId(String.valueOf(alarmResultBean.getRows().get(i).getId()));
                                    getHistory.add(operationBean);
                                }
                                noDataShowView.setVisibility(View.GONE);
                                list_history.setVisibility(View.VISIBLE);
                                // The process branch later refreshes this same adapter instead of
                                // creating a new one.
                                unOperationAdapter = new UnOperationAdapter(getHistory, mActivity);
                                list_history.setAdapter(unOperationAdapter);
                            }else {
                                noDataShowView.setVisibility(View.VISIBLE);
                                list_history.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_PROCESS_ALARM:
                    // The entry is removed whether or not the request succeeded, so the map does
                    // not keep ids for finished requests.
                    String processedId = pendingProcess.remove(bundle.getInt("serial"));
                    // Success means a result of type UnBindDMSAccountResult with code 0; in any
                    // other case the list and toast are left alone.
                    if(result instanceof UnBindDMSAccountResult){
                        if(result.getResult() == 0){
                            // The adapter wraps getHistory itself, so removing the row with the
                            // processed id and notifying updates the list in place.
                            for(int i = 0; i < getHistory.size(); i++){
                                // For example, with ids "7" and "9" listed and a reply whose
                                // serial maps to "9", index 1 is removed; a null or unmatched id
                                // removes nothing but still refreshes the list and shows the
                                // toast.
                                if(processedId != null && processedId.equals(getHistory.get(i).getId())){
                                    getHistory.remove(i);
                                    break;
                                }
                            }
                            unOperationAdapter.notifyDataSetChanged();
                            BuildUtils.setToast(mActivity,"报警已成功处理.");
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
        // Each later request overwrites this serial; replies of this kind are routed by invokeType
        // alone.
        asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock(){
            @Override
            public BaseResult run() {
                return ENAVInteractive.getInstance().getAlarmDetail("0");
            }
        }, ASYNC_INVOKE_TYPE_UNOPERATION_ALARM, asyncInvokeHandler);
    }

    private void initProcess(final String id) {
        asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock(){
            @Override
            public BaseResult run() {
                return ENAVInteractive.getInstance().processAlarm(id);
            }
        }, ASYNC_INVOKE_TYPE_PROCESS_ALARM, asyncInvokeHandler);
        // Stored after invoke returns; the click callback and asyncInvokeHandler both run on the
        // main thread here, so the reply cannot be handled before this put completes.
        pendingProcess.put(asyncLoginSerial, id);
    }

    protected void initView(View views) {
        list_history = (ListView)views.findViewById(R.id.video_call_history_records);
        noDataShowView = (RelativeLayout)views.findViewById(R.id.rl_no);
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The request's serial identifies the tapped row for the handler.
                initProcess(getHistory.get(position).getId());
            }
        });
    }

}
