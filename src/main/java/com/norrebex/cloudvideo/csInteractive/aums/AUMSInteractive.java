/*
 * Wraps HTTP GET calls to AUMS server endpoints, covering phone time, short-video user info, live
 * rooms and guests. Each method builds a URL with a query string and fetches JSON through
 * EHttpMethod, or through EAuthHttpMethod with a user id and password. It then maps the reply into
 * a result bean whose result code is 0 on success, and most methods use 2 for no reply and 3 for a
 * JSON error. The outer singleton is reached through getInstance(), and the room and guest calls
 * through its live field. setAUMSURL also writes a per-area address into AppConfig.
 */
package com.norrebex.cloudvideo.csInteractive.aums;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.EAuthHttpMethod;
import com.norrebex.cloudvideo.csInteractive.JsonAnalyzer;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.aums.bean.JsonRootBean;
import com.norrebex.cloudvideo.csInteractive.aums.bean.PhoneTimeBean;
import com.norrebex.cloudvideo.csInteractive.aums.bean.ShortVideoUserInfo;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.GetLiveStatusResult;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.JoinWatchLiveResult;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AUMSInteractive
{
	/**
	 * Also used as the log tag by the inner Live class, which reads this outer instance field.
	 */
	private String TAG = "AUMSInteractive";
	private static AUMSInteractive instance = null;

	public static AUMSInteractive getInstance()
	{
		return instance;
	}

	private AUMSInteractive()
	{

	}

	/**
	 * The instance is built eagerly when the class loads, so getInstance() returns it without
	 * checks, and the private constructor allows no second instance.
	 */
	static
	{
		instance = new AUMSInteractive();
	}

	/**
	 * getPhoneUserInfo
	 * @param userid
	 */
	public PhoneTimeBean getPhoneTime(String userid)
	{
		// Result codes: 0 means success with remainingTime filled in, 1 means the server said
		// success false, 2 means no JSON came back, and 3 means a parse error.
		PhoneTimeBean result = new PhoneTimeBean();

		String url = ServerConfigure.getInstance().getAUMSIURL();
		// userType is fixed at 2 and userid is appended directly; for userid "u1" the path becomes
		// "/phone/getPhoneUserInfo?userId=u1&userType=2".
		url += "/phone/getPhoneUserInfo?userId=" + userid + "&userType=" + 2;

		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (null == json)
		{
			result.setResult(2);
			ELog.e(TAG, "getPhoneUserInfo fail");
		}
		else
		{
			try
			{
				// getBoolean throws JSONException when the key is missing or not a boolean, so
				// such a reply ends as code 3 rather than 1.
				boolean isSuccess = json.getBoolean("success");
				if (isSuccess)
				{
					result.setRemainingTime(json.getInt("remainingTime"));
					result.setResult(0);

				}
				else
				{
					result.setResult(1);
					ELog.e(TAG, "getPhoneUserInfo fail");
				}
			}
			catch (JSONException e)
			{
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);// Json格式错误
			}
		}
		return result;
	}

	public ShortVideoUserInfo getShortVideoUserInfo(String userId,int userType,String addrConfig)
	{
		ShortVideoUserInfo result = new ShortVideoUserInfo();
		String url ;
		// A non-empty addrConfig overrides the configured terminal address by appending
		// "/aums_terminal_interface"; null or "" falls back to ServerConfigure. The tm value is
		// the current time in milliseconds, so each request URL differs, and identify is sent as
		// the literal text "null".
		if(null!=addrConfig&&addrConfig.length()>0){
			 url = addrConfig + "/aums_terminal_interface";
			 url += "/shortVideo/getShortVideoUserInfo?userId="+userId+"&userType="+userType+"&tm="+System.currentTimeMillis()+"&identify=null";
		}
		else{
			 url = ServerConfigure.getInstance().getAUMSTERMINAL();
			 url += "/shortVideo/getShortVideoUserInfo?userId="+userId+"&userType="+userType+"&tm="+System.currentTimeMillis()+"&identify=null";	
		}
		

		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

		// Unlike getPhoneTime, this method uses code 1 for no reply, for a server failure and for
		// a parse error alike, so callers cannot tell these apart.
		if (null == json)
		{
			//获取信息失败
			result.setResult(1);
			ELog.e(TAG, "getShortVideoUserInfo fail");
		}
		else
		{
			try
			{
				
				// Here success is read as an int and must equal 1, whereas the other endpoints
				// read it as a boolean.
				int isSuccess = json.getInt("success");
				if (1!=isSuccess)
				{
					result.setResult(1);
					ELog.e(TAG, "getShortVideoUserInfo fail");
				}
				else
				{
					result.setResult(0);
					// These fields are read through JsonAnalyzer rather than json.getX, so how a
					// missing field is treated depends on that helper, not on the catch below.
					result.setName(JsonAnalyzer.getInstance().getJsonString(json, "name"));
					result.setAreaId(JsonAnalyzer.getInstance().getJsonString(json, "areaId"));
					result.setUserStatus(JsonAnalyzer.getInstance().getJsonInt(json, "userStatus"));
					result.setImageUrl(JsonAnalyzer.getInstance().getJsonString(json, "imageUrl"));
					result.setCheckPower(JsonAnalyzer.getInstance().getJsonInt(json, "checkPower"));
					result.setDevicePublishPower(JsonAnalyzer.getInstance().getJsonInt(json, "devicePublishPower"));
					result.setDurationLimit(JsonAnalyzer.getInstance().getJsonInt(json, "durationLimit"));
					result.setShareLevel(JsonAnalyzer.getInstance().getJsonInt(json, "shareLevel"));
					
					ELog.i(TAG, "getShortVideoUserInfo success");
				}
			}
			catch (JSONException e)
			{
				ELog.e(TAG, "getShortVideoUserInfo JSON format error" + e);
				result.setResult(1);
			}
		}
		return result;
	}

	
	
	/**
	 * An inner non-static class, so it needs the outer instance; the private constructor means
	 * only the live field creates one.
	 */
	public class Live
	{
		private Live()
		{

		}
		
		private String liveIP(String liveIp)
		{
			if (null != liveIp && liveIp.length() > 0)
			{
				return liveIp + "/aums_server_interface";
			}
			else
			{
				return ServerConfigure.getInstance().getAUMSIURL();
			}
		}
		
		
		/**
		 * 停止直播
		 * StopLive 
		 * @param  ip 
		 */
		public BaseResult stopLive(String userId, String password, String roomId, String ip)
		{
			BaseResult result = new BaseResult();
			String url = liveIP(ip);
			url += "/live/stopLive?roomId=" + roomId;
			
			// stopLive and hostKeepLive are the only calls here that send credentials, through
			// EAuthHttpMethod.
			JSONObject json = EAuthHttpMethod.getInstance().httpGetAndReturnJSONObject(url, userId, password);

			if (null == json)
			{
				result.setResult(2);
				ELog.e(TAG, "stop live failed for cs interactive error");
			}
			else
			{
				try
				{
					// When success is false the result is not set, so it keeps the initial value
					// of BaseResult; catching Exception maps any JSON or runtime error to 3.
					if (!json.getBoolean("success"))
					{
						ELog.e(TAG, "stop live failed for server not return success true");
					}
					else
					{
						result.setResult(0);
						ELog.i(TAG, "stop live success");
					}
				}
				catch (Exception e)
				{
					ELog.e(TAG, "JSON format error " + e);
					result.setResult(3);
				}

			}

			return result;
		}

		/**
		 * Has the same flow and result codes as stopLive, but hits the keepLive endpoint, which a
		 * host would call repeatedly while broadcasting.
		 */
		public BaseResult hostKeepLive(String userId, String password, String roomId, String ip)
		{
			BaseResult result = new BaseResult();
			String url = liveIP(ip);
			url += "/live/keepLive?roomId=" + roomId;
			
			JSONObject json = EAuthHttpMethod.getInstance().httpGetAndReturnJSONObject(url, userId, password);

			if (null == json)
			{
				result.setResult(2);
				ELog.e(TAG, "keep live failed for cs interactive error");
			}
			else
			{
				try
				{
					if (!json.getBoolean("success"))
					{
						ELog.e(TAG, "keep live failed for server not return success true");
					}
					else
					{
						result.setResult(0);
						ELog.i(TAG, "keep live success");
					}
				}
				catch (Exception e)
				{
					ELog.e(TAG, "JSON format error " + e);
					result.setResult(3);
				}
			}

			return result;
		}

		/**
		 * 获取直播状态
		 * getLiveStatus 
		 * @param  ip 
		 */
		public GetLiveStatusResult getLiveStatus(String roomId,String ip)
		{
			GetLiveStatusResult result = new GetLiveStatusResult();
			String url = liveIP(ip);
			url += "/live/getLiveRoomStatus?roomId=" + roomId;
			JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

			if (null == json)
			{
				result.setResult(2);
				ELog.e(TAG, "get live status failed for cs interactive error");
			}
			else
			{
				// Logs the whole reply before it is parsed.
				ELog.i(TAG,"getLiveStatus json="+json);
				try
				{
					if (!json.getBoolean("success"))
					{
						ELog.e(TAG, "get live status failed for server not return success true");
					}
					else
					{
						// Both online and guestCount must be present; if guestCount is missing, an
						// exception turns the result into 3 even after success was true and
						// hostOnline was already set.
						result.setHostOnline(json.getBoolean("online"));
						result.setGuestCount(json.getInt("guestCount"));
						result.setResult(0);
						ELog.i(TAG, "keep live success");
					}
				}
				catch (Exception e)
				{
					ELog.e(TAG, "JSON format error " + e);
					result.setResult(3);
				}
			}

			return result;
		}

		/**
		 * 加入直播
		 * joinWatchLive 
		 * @param ip 
		 * @return JoinWatchLiveResult 
		 */
		public JoinWatchLiveResult joinWatchLive(String guestId, String guestType, String guestAreaId, String roomId, String ip)
		{
			JoinWatchLiveResult result = new JoinWatchLiveResult();
			String url = liveIP(ip);
			url += "/live/joinLive?roomId=" + roomId + "&guestId=" + guestId + "&guestType=" + guestType + "&guestAreaId=" + guestAreaId;
			JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

			if (null == json)
			{
				result.setResult(2);
				ELog.e(TAG, "join watch live failed for cs interactive error");
			}
			else
			{
				try
				{
					if (!json.getBoolean("success"))
					{
						ELog.e(TAG, "join watch live status failed for server not return success true");
					}
					else
					{
						// The returned id identifies this viewing session and is what
						// leaveWatchLive expects as its id argument.
						result.setId(json.getLong("id"));
						result.setResult(0);
						ELog.i(TAG, "join watch live  success");
					}
				}
				catch (Exception e)
				{
					ELog.e(TAG, "JSON format error " + e);
					result.setResult(3);
				}
			}

			return result;
		}

		/**
		 * 离开观看
		 * leaveWatchLive 
		 * @return BaseResult 
		 */
		public BaseResult leaveWatchLive(String guestId, String guestType, String guestAreaId, String roomId, long id)
		{
			BaseResult result = new BaseResult();
			// Takes no ip argument and always uses the configured server interface URL, even if
			// joinWatchLive used a custom ip.
			String url = ServerConfigure.getInstance().getAUMSIURL();
			url += "/live/leftLive?roomId=" + roomId + "&guestId=" + guestId + "&guestType=" + guestType + "&guestAreaId="
					+ guestAreaId + "&id=" + id;
			JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

			if (null == json)
			{
				result.setResult(2);
				ELog.e(TAG, "leave watch live failed for cs interactive error");
			}
			else
			{
				try
				{
					if (!json.getBoolean("success"))
					{
						ELog.e(TAG, "leave watch live status failed for server not return success true");
					}
					else
					{
						result.setResult(0);
						ELog.i(TAG, "leave watch live  success");
					}
				}
				catch (Exception e)
				{
					ELog.e(TAG, "JSON format error " + e);
					result.setResult(3);
				}
			}

			return result;
		}

		/**
		 * 
		  * getGuests 
		  * 根据areaId 查询待审核数量(waitCheckCount)
		  * @param  areaId 
		 */
		public JsonRootBean getGuests(String areaId)
		{
			JsonRootBean result = new JsonRootBean();
			String url;
			// One package name selects the current AUMS URL with checkFlag=2; any other uses the
			// base AUMS URL with checkFlag=0. Both request only page 1 with pageSize 100.
			if("com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme)){
				url = ServerConfigure.getInstance().getCurrentAUMSURL();
				url += "/guest/getGuests?areaId=" + areaId + "&areaRule=1&userType=2&checkFlag=2"+"&curPage=1&pageSize=100";
			}else{
				url = ServerConfigure.getInstance().getAUMSURL();
				url += "/guest/getGuests?areaId=" + areaId + "&areaRule=1&userType=2&checkFlag=0"+"&curPage=1&pageSize=100";
			}
			JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
			
			ELog.i(TAG, "url=" + url);
			if (null == json)
			{
				result.setResult(2);
				ELog.e(TAG, "getGuests fail");
			}
			else
			{
				try
				{
					// A code of -1 gives 1 and a code of 1 gives 0 plus waitCheckCount; any other
					// code leaves the result unset but still logs success. Integer.valueOf throws
					// NumberFormatException, which this catch does not handle.
					int isSuccess = json.getInt("code");
					if (-1 == isSuccess)
					{
						result.setResult(1);
						ELog.e(TAG, "getGuests fail");
					}
					else
					{
						if (1 == isSuccess)
						{
							result.setResult(0);
							result.setWaitCheckCount(Integer.valueOf(json.getJSONObject("data").getString("waitCheckCount")));
						}
						ELog.i(TAG, "getBindedDMSAccount success");
					}
				}
				catch (JSONException e)
				{
					ELog.e(TAG, "JSON format error" + e);
					result.setResult(3);// Json格式错误
				}
			}
			return result;
		}
		
		/**
		 * getServerAddress 
		 * 按areaId查找服务器地址并设置为当前AUMS地址
		  * @param  areaId
		 */
		public BaseResult setAUMSURL(String areaId)
		{
			BaseResult baseResult = new BaseResult();
			String url = ServerConfigure.getInstance().getAUMSURL();
			url += "/guestServer/getServerAddress";
			JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
			JSONObject jsonObject = null;
			
			ELog.i(TAG, "url=" + url);
			if (null == json)
			{
				ELog.e(TAG, "setAUMSURL fail");
				// Without a reply, the stored current AUMS URL is cleared to "".
				AppConfig.getInstance(null).setCurrentAUMSURL("");
				baseResult.setResult(2);
			}
			else
			{
				try
				{
					// The result is preset to 1, so a code of 1 with no matching region ends as 1
					// and leaves the stored URL unchanged.
					baseResult.setResult(1);
					int isSuccess = json.getInt("code");
					if (1 == isSuccess)
					{
						JSONArray jsonArray = json.getJSONArray("data");
						// The loop returns on the first regionId equal to areaId. For example,
						// with data [{regionId:"A",path:"p1"},{regionId:"B",path:"p2"}] and areaId
						// "B", p2 is stored and the result is 0.
						for(int i = 0; i<jsonArray.length(); i++){
							jsonObject = (JSONObject) jsonArray.get(i);
							if(jsonObject.getString("regionId").equals(areaId)){
								AppConfig.getInstance(null).setCurrentAUMSURL(jsonObject.getString("path"));
								baseResult.setResult(0);
								return baseResult;
							}
						}
						
					}else{
						// Any code other than 1 clears the stored URL.
						AppConfig.getInstance(null).setCurrentAUMSURL("");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					baseResult.setResult(3);// Json格式错误
				}
			}
			return baseResult;
		}
		
		/**
		 * 根据userId获取用户信息
		 * @param  userid 
		 */
		public JsonRootBean getGuestsByUserId(String userid)
		{
			JsonRootBean result = new JsonRootBean();

			String url = ServerConfigure.getInstance().getAUMSIURL();
			url += "/guest/getGuest?userId=" + userid + "&userType=" + 2;

			JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
			if (null == json)
			{
				result.setResult(2);
				ELog.e(TAG, "getGuests fail");
			}
			else
			{
				try
				{
					int isSuccess = json.getInt("code");
					if (-1 == isSuccess)
					{
						result.setResult(1);
						ELog.e(TAG, "getGuests fail");
					}
					else
					{
						// A server code of 3 is passed through as 3, the same value a parse error
						// produces. A code of 1 reads checkFlag from the first element of data,
						// and an empty array throws JSONException, which also ends as 3.
						if (3 == isSuccess)
						{
							result.setResult(3);
						}
						else if (1 == isSuccess)
						{
							result.setResult(0);
							result.setCheckFlag(Integer.valueOf(((JSONObject) json.getJSONArray("data").get(0)).getString("checkFlag")));
						}

						ELog.i(TAG, "getBindedDMSAccount success");
					}
				}
				catch (JSONException e)
				{
					ELog.e(TAG, "JSON format error" + e);
					result.setResult(3);// Json格式错误
				}
			}
			return result;
		}
	}
	
	/**
	 * Created once per outer object; since the outer class is a singleton, callers share this one
	 * Live instance.
	 */
	public Live live = new Live();
}
