package com.norrebex.cloudvideo.csInteractive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 
 * 异步线程调用物管，远程命令调用线程通信处理类
 *
 */
public class AsyncInvokeHandler extends Handler{

	private Activity mActivity;
	
	public AsyncInvokeHandler(Activity activity)
	{
		super();
		this.mActivity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		
		Bundle bundle = msg.getData();
		String invokeType = bundle.getString(AsyncInvokeAdapter.INVOKE_TYPE_STRING);
		int invokeSerial = bundle.getInt(AsyncInvokeAdapter.INVOKE_SERIAL_STRING);
		BaseResult brd  = bundle.getParcelable(AsyncInvokeAdapter.INVOKE_RESULT_STRING);
		
		if(brd!=null)
		{
			// result codes: 0 success, 1 unknown, 2 interactive, 3 response format, 5 password, 6 butt
			switch (brd.getResult()) {
			case 0:
				Success(invokeType, invokeSerial, brd);
				break;
			case 1:
				UnknownError(invokeType, invokeSerial, brd);
				break;
			case 2:
				CsInteractiveError(invokeType, invokeSerial, brd);
				break;
			case 3:
				ServerResponseFormatError(invokeType, invokeSerial, brd);
				break;
			case 5:
				PassWordError(invokeType, invokeSerial, brd);
				break;
			case 6:
				ButtError(invokeType, invokeSerial, brd);
				break;
			default:
				DefaultType(invokeType, invokeSerial, brd);
				break;
			}
		}
		
	}
	
	/**
	 * Success方法执行成功调用
	 * @param invokeType 命令执行类型
	 * @param invokeSerial 申明序列号
	 * @param brd
	 */
	public void Success(String invokeType, int invokeSerial,BaseResult brd)
	{
		
	}
	
	/**
	 * UnknownError方法依据某种未知原因造成的错误,
	 * @param invokeType 命令执行类型
	 * @param invokeSerial 申明序列号
	 * @param brd
	 */
	public void UnknownError(String invokeType, int invokeSerial,BaseResult brd)
	{
	}
	
	/**
	 * CsInteractiveError方法传输到物管系统的参数、数据格式有错,
	 * @param invokeType 命令执行类型
	 * @param invokeSerial 申明序列号
	 * @param brd
	 */
	public void CsInteractiveError(String invokeType, int invokeSerial,BaseResult brd)
	{
		if (!invokeType.equals("get Notification") && invokeType.equals("AllRunningMeeting")) {
		}
	}
	
	/**
	 * 密码错误
	 * @param invokeType 命令执行类型
	 * @param invokeSerial 申明序列号
	 * @param brd
	 */
	public void PassWordError(String invokeType, int invokeSerial,BaseResult brd)
	{
		Toast.makeText(mActivity, "用户名不存在或密码错误", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 对接错误
	 * @param invokeType 命令执行类型
	 * @param invokeSerial 申明序列号
	 * @param brd
	 */
	public void ButtError(String invokeType, int invokeSerial,BaseResult brd)
	{
		Toast.makeText(mActivity, "对接错误", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 服务返回结果解析异常
	 * @param invokeType 命令执行类型
	 * @param invokeSerial 申明序列号
	 * @param brd
	 */
	public void ServerResponseFormatError(String invokeType, int invokeSerial,BaseResult brd)
	{
		
	}
	
	/**
	 * 异常的返回结果
	 * @param invokeType 命令执行类型
	 * @param invokeSerial 申明序列号
	 * @param brd
	 */
	public void DefaultType(String invokeType, int invokeSerial,BaseResult brd)
	{
		
	}

}
