/*
 * Runs a caller-supplied block on a new background thread and posts its result back through an
 * Android Handler as a Message whose Bundle carries the invoke type, the Parcelable result and a
 * serial number. invoke returns that serial at once, so a caller can match a later message to the
 * call that produced it.
 */
package com.norrebex.cloudvideo.csInteractive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 
 * 程序实现异步调用物管命令的适配类
 *
 */
public class AsyncInvokeAdapter {
	// interface to encapsulate the code block to run asynchronously
	public interface CodeBlock {
		BaseResult run();
	}
	
	public AsyncInvokeAdapter()
	{
		super();
	}
	
	// constants for invoke
	public static final String INVOKE_TYPE_STRING = "invokeType";
	public static final String INVOKE_RESULT_STRING = "result";
	public static final String INVOKE_SERIAL_STRING = "serial";
	
	/**
	 * Serial for the next invoke call. It is read and incremented under the class lock, so
	 * concurrent calls get distinct numbers: the first gets 3 and the next gets 4.
	 */
	private static int globalSerial = 0;
	
	/**
	 *
	 * @param codeBlock 异步调用需要调用的代码块
	 * @param invokeType 命令类型
	 * @param handler 异步调用返回结果
	 * @return 命令唯一标识号
	 */
	public static int invoke(final CodeBlock codeBlock, final String invokeType, final Handler handler) {
		synchronized(AsyncInvokeAdapter.class)
		{
			final int serial = AsyncInvokeAdapter.globalSerial;
			AsyncInvokeAdapter.globalSerial++;
			
			new Thread(new Runnable(){
				@Override
				public void run() {
					final BaseResult result = codeBlock.run();
					
					// With a null handler the block still runs, but its result is dropped.
					if(handler!=null)
					{
						Message msg = new Message();
						
						Bundle bundle = new Bundle();
						bundle.putString(AsyncInvokeAdapter.INVOKE_TYPE_STRING, invokeType);
						bundle.putParcelable(AsyncInvokeAdapter.INVOKE_RESULT_STRING, result);
						bundle.putInt(AsyncInvokeAdapter.INVOKE_SERIAL_STRING, serial);
						msg.setData(bundle);
						
						handler.sendMessage(msg);
					}
					
				}
			}).start();
			
			return serial;
		}
		
	}

	
}
