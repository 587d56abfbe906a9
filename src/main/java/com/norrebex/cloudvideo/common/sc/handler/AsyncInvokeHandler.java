/*
 * Turns a Message carrying a service name ("invokeType"), a serial number ("serial") and a
 * parcelable BaseResult ("result") into one callback, chosen by the result code. Codes 0, 1, 3, 5
 * and 6 each go to their own method, and any other code goes to DefaultType. Subclasses override
 * these methods. The defaults show a short Toast on the activity passed in, except UnknownError
 * and DefaultType, which do nothing.
 */
package com.norrebex.cloudvideo.common.sc.handler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class AsyncInvokeHandler extends Handler {
	/**
	 * Context for every default Toast; the handler keeps this activity for as long as the handler
	 * lives.
	 */
	private Activity mActivity;
	
	public AsyncInvokeHandler(Activity invokeByActivity) {
		mActivity = invokeByActivity; 
	}
	
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle b = msg.getData();
        // 服务名称
        String invokeType = b.getString("invokeType");
        // 流水号
        int invokeSerial = b.getInt("serial");
		// 服务返回值
        BaseResult result = (BaseResult)b.getParcelable("result");
        
        // A message without a "result" parcelable is dropped, and no callback runs.
        if (result!=null) {
	        switch (result.getResult()) {
	        	// 未知错误
	            case 1:
	            	UnknownError(invokeType, invokeSerial, result);
	            	break;
	            //服务器返回格式错误！
	    		case 3:
	    			ServerResponseFormatError(invokeType, invokeSerial, result);
	    			break;
	    		// Code 5 goes to the password callback and code 6 to the ButtError callback.
	    		case 5:
	    			PassWordError(invokeType, invokeSerial, result);
	    			break;
	    		case 6:
	    			ButtError(invokeType, invokeSerial, result);
	    			break;
	    		// 成功
	    		case 0:
	    			Success(invokeType, invokeSerial, result);
	    			break;
	    		// 其它业务错误
	    		default:
	    			DefaultType(invokeType, invokeSerial, result);
	        }
        }
	}
	
	// 未知错误
	public void UnknownError(String invokeType, int invokeSerial, BaseResult result){
	
	}
	
	// 对接错误
	public void ButtError(String invokeType, int invokeSerial, BaseResult result){
		Toast.makeText(mActivity, "对接错误", Toast.LENGTH_SHORT).show();
	}
	
	// 用户名不存在或密码错误
	public void PassWordError(String invokeType, int invokeSerial, BaseResult result){
		Toast.makeText(mActivity, "用户名不存在或密码错误", Toast.LENGTH_SHORT).show();
	}
	
	// 服务端返回数据格式错误
	public void ServerResponseFormatError(String invokeType, int invokeSerial, BaseResult result){
		Toast.makeText(mActivity, "服务端返回数据格式错误", Toast.LENGTH_SHORT).show();
	}
	
	//成功
	public void Success(String invokeType, int invokeSerial, BaseResult result){
		Toast.makeText(mActivity, "成功", Toast.LENGTH_SHORT).show();
	}
	
	//其它业务错误
	public void DefaultType(String invokeType, int invokeSerial, BaseResult result){
		
	}
}
