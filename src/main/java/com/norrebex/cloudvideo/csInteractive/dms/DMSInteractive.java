/*
 * Talks to the DMS server over HTTP GET to bind and unbind phone numbers to set-top-box cards,
 * look up bound and main accounts, set the main account, and list cameras. Each method builds a
 * query URL on the base from ServerConfigure, gets a JSONObject from EHttpMethod, and maps the
 * reply onto a result object's integer code. The codes are 0 for success, 1 when the server
 * reports failure, 2 when the helper returns null, 3 on a JSONException, and 7 for the not-bound
 * or no-main-number cases. Callers reach the methods through the single instance from getInstance.
 * The instance carries no per-call state, so calls may come in any order.
 */
package com.norrebex.cloudvideo.csInteractive.dms;

import android.util.Log;

import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindedDMSAccountItem;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMSInteractive {
	/**
	 * Created lazily by getInstance and never reset. It holds no other state, so each method
	 * depends only on its arguments and ServerConfigure.
	 */
	private static DMSInteractive instance = null;

	final static private String TAG = "DMSInteractive";

	/**
	 * 不允许new
	 */
	private DMSInteractive() {
	}

	/**
	 * 获取DMSInteractive实例
	 * 
	 * @return DMSInteractive类对象
	 */
	static public DMSInteractive getInstance() {
		// Locking on the class object means that two threads arriving before the first creation
		// still share one object. Every call takes the lock, not only the first.
		synchronized (DMSInteractive.class) {
			if (instance == null) {
				instance = new DMSInteractive();
			}
		}

		return instance;
	}

	/**
	 * 绑定DMS账号
	 * 
	 * @param tel
	 *            绑定的手机号
	 * @param stbId
	 *            绑定此手机号的机顶盒卡号
	 * @param userName
	 *            手机端用户名称
	 * @return BindDMSAccountResult对象，其中result属性为0时表示成功，为1时表示服务器返回失败，为2时表示网络无法连接
	 *         ，为3时表示返回数据包格式错误
	 */
	public BindDMSAccountResult bindDMSAccount(String tel, String stbId,
			String userName) {
		BindDMSAccountResult result = new BindDMSAccountResult();
		// Arguments are appended exactly as given, with no encoding in this method. A caller must
		// pass values that are already valid inside a query string.
		String url = ServerConfigure.getInstance().getDMSURL()
				+ "/inf/bindUser?" + "STBUserCardNum=" + stbId
				+ "&ClientUserCardNum=" + tel + "&ClientUserName=" + userName;
		JSONObject resultJSONObject = EHttpMethod.getInstance()
				.httpGetAndReturnJSONObject(url);
		// A null reply is taken to mean no connection and gives code 2. No JSON field is read in
		// that case.
		if (resultJSONObject == null) {
			result.setResult(2);
			ELog.e(TAG, "bindDMSAccount fail");
		} else {
			try {
				// Any nonzero status gives code 1, and only the message varies. For example,
				// status 4 produces the message that one number can bind only one terminal, while
				// status 3 produces the generic failed-to-change-binding message.
				if ((resultJSONObject.getInt("status")) != 0) {
					result.setResult(1);
					if (4 == resultJSONObject.getInt("status")) {
						result.setErrorMessage("一个号码只能绑定一个终端");
					} else {
						result.setErrorMessage("更换绑定失败");
					}
					ELog.e(TAG, "bindDMSAccount fail");
				} else {
					result.setResult(0);
					ELog.i(TAG, "bindDMSAccount success");
				}
			} catch (JSONException e) {
				// Reached when "status" is missing or not numeric, which replaces any earlier code
				// with 3.
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}

	/**
	 * 解绑DMS账号
	 * 
	 * @param tel
	 *            绑定的手机号
	 * @param stbId
	 *            绑定此手机号的机顶盒卡号
	 * @return UnBindDMSAccountResult对象，其中result属性为0时表示成功，为1时表示服务器返回失败，为2时表示网络无法连接
	 *         ，为3时表示返回数据包格式错误
	 */
	public UnBindDMSAccountResult unBindDMSAccount(String tel, String stbId) {
		UnBindDMSAccountResult result = new UnBindDMSAccountResult();
		String url = ServerConfigure.getInstance().getDMSURL()
				+ "/inf/unbindUser?" + "STBUserCardNum=" + stbId
				+ "&ClientUserCardNum=" + tel;
		JSONObject resultJSONObject = EHttpMethod.getInstance()
				.httpGetAndReturnJSONObject(url);
		if (resultJSONObject == null) {
			result.setResult(2);
			ELog.e(TAG, "unBindDMSAccount fail");
		} else {
			try {
				if ((resultJSONObject.getInt("status")) != 0) {
					result.setResult(1);
					// getString throws when "errorMessage" is absent, so a failure reply without
					// that field ends with code 3 rather than 1. An empty message leaves the
					// result's error message untouched.
					String  errorMessage=resultJSONObject.getString("errorMessage");
					if(errorMessage!=null&&errorMessage.length()>0){
						result.setErrorMessage(errorMessage);
					}
					ELog.e(TAG, "unBindDMSAccount fail");
				} else {
					result.setResult(0);
					ELog.i(TAG, "unBindDMSAccount success");
				}
			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}

	/**
	 * 获取已绑定DMS账号
	 * 
	 * @param tel
	 *            绑定的手机号
	 * @return GetBindedDMSAccountResult对象，其中result属性为0时表示成功，为1时表示服务器返回失败，为2时表示网络无法连接
	 *         ，为3时表示返回数据包格式错误，为7时表示未绑定
	 */
	public GetBindedDMSAccountResult getBindedDMSAccount(String tel) {
		GetBindedDMSAccountResult result = new GetBindedDMSAccountResult();
		String url = ServerConfigure.getInstance().getDMSURL()
				+ "/inf/getBindUser?" + "ClientUserCardNum=" + tel;
		Log.i("dms", url);
		JSONObject resultJSONObject = EHttpMethod.getInstance()
				.httpGetAndReturnJSONObject(url);
		if (resultJSONObject == null) {
			result.setResult(2);
			ELog.e(TAG, "getBindedDMSAccount fail");
		} else {
			try {
				// This endpoint reports through "isSuccess" rather than "status". A value of -1
				// gives 1, 0 gives 7 (not bound), and 1 gives 0 and stores "userCardNum". Any
				// other value makes no setResult call here.
				int isSuccess = resultJSONObject.getInt("isSuccess");
				if (-1 == isSuccess) {
					result.setResult(1);
					ELog.e(TAG, "getBindedDMSAccount fail");
				} else {
					if (isSuccess == 0) {
						result.setResult(7);
					}
					if (1 == isSuccess) {
						result.setBindedAccount(resultJSONObject
								.getString("userCardNum"));
						result.setResult(0);
					}

					// Logged for every isSuccess other than -1, including the not-bound case.
					ELog.i(TAG, "getBindedDMSAccount success");
				}

			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}

	/**
	 * 获取已绑定DMS账号
	 * 
	 * @param tel
	 *            绑定的手机号
	 * @param stbId
	 *            绑定此手机号的机顶盒卡号
	 * @return GetBindedDMSAccountResult对象，其中result属性为0时表示成功，为1时表示服务器返回失败，为2时表示网络无法连接
	 *         ，为3时表示返回数据包格式错误，为7时表示未绑定
	 */
	public GetBindedDMSAccountResult getBindedDMSAccount(String tel,
			String stbId) {
		// Unlike the single-argument overload, this one also sends STBUserCardNum and expects a
		// "data" array of bindings instead of a single "userCardNum".
		GetBindedDMSAccountResult result = new GetBindedDMSAccountResult();
		String url = ServerConfigure.getInstance().getDMSURL()
				+ "/inf/getBindUser?" + "STBUserCardNum=" + stbId
				+ "&ClientUserCardNum=" + tel;
		Log.i("dms", url);
		JSONObject resultJSONObject = EHttpMethod.getInstance()
				.httpGetAndReturnJSONObject(url);

		if (resultJSONObject == null) {
			result.setResult(2);
			ELog.e(TAG, "getBindedDMSAccount fail");
		} else {
			try {
				int isSuccess = resultJSONObject.getInt("isSuccess");
				if (-1 == isSuccess) {
					result.setResult(1);
					ELog.e(TAG, "getBindedDMSAccount fail");
				} else {
					if (isSuccess == 0) {
						result.setResult(7);
					}
					if (1 == isSuccess) {

						// The code is set to 0 before the array is parsed. If any element lacks a
						// field, the catch overwrites it with 3 and setItems is never reached.
						result.setResult(0);
						JSONArray itemJsons = resultJSONObject
								.getJSONArray("data");
						List<BindedDMSAccountItem> items = new ArrayList<BindedDMSAccountItem>();
						// Every element must carry userName, userCardNum and isMainClient. An
						// empty array yields an empty list with code 0.
						for (int i = 0; i < itemJsons.length(); i++) {
							JSONObject object = itemJsons.getJSONObject(i);
							BindedDMSAccountItem bindedDMSAccountItem = new BindedDMSAccountItem();
							bindedDMSAccountItem.setUserName(object
									.getString("userName"));
							bindedDMSAccountItem.setUserCardNum(object
									.getString("userCardNum"));
							bindedDMSAccountItem.setIsMainClient(object
									.getInt("isMainClient"));
							items.add(bindedDMSAccountItem);
						}
						result.setItems(items);
					}

					ELog.i(TAG, "getBindedDMSAccount success");
				}

			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}

	/**
	 * 获取主绑定DMS账号
	 * 
	 * @param tel
	 *            手机端号码
	 * @return GetMainBindedDMSAccountResult对象，其中result属性为0时表示成功，为1时表示服务器返回失败，为2时表示网络无法连接
	 *         ，为3时表示返回数据包格式错误，为7时表示获取失败或未设置主号码
	 */
	public GetMainBindedDMSAccountResult getMainBindedDMSAccount(String tel) {
		GetMainBindedDMSAccountResult result = new GetMainBindedDMSAccountResult();
		String url = ServerConfigure.getInstance().getDMSURL()
				+ "/inf/getMainBindUser?" + "ClientUserCardNum=" + tel;
		Log.i("dms", url);
		JSONObject resultJSONObject = EHttpMethod.getInstance()
				.httpGetAndReturnJSONObject(url);
		// Every failure path also fills messageResult, so callers can show text. The success path
		// sets only the tel and name.
		if (resultJSONObject == null) {
			result.setResult(2);
			result.setMessageResult("getMainBindedDMSAccount fail");

			ELog.e(TAG, "getMainBindedDMSAccount fail");
		} else {
			try {
				int isSuccess = resultJSONObject.getInt("isSuccess");
				if (-1 == isSuccess) {
					result.setResult(1);
					// When the server's "errorMessage" is missing, the catch turns this into code
					// 3 with the JSON error text.
					result.setMessageResult(resultJSONObject
							.getString("errorMessage"));
					ELog.e(TAG, "getMainBindedDMSAccount fail");
				} else {
					// Both 0 and 2 give code 7, and only messageResult tells them apart: 0 means
					// the main number could not be fetched, and 2 means none has been set.
					if (isSuccess == 0) {
						result.setResult(7);
						result.setMessageResult("获取主号码失败");
					}
					if (1 == isSuccess) {

						result.setMainUserTel(resultJSONObject
								.getString("mainUserTel"));
						result.setMainUserName(resultJSONObject
								.getString("mainUserName"));

						result.setResult(0);
					}
					if (2 == isSuccess) {
						result.setResult(7);
						result.setMessageResult("未设置主号码");
					}
					ELog.i(TAG, "getBindedDMSAccount success");
				}

			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
				result.setMessageResult("JSON format error" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * 设置DMS主绑定账号
	 * 
	 * @param tel
	 *            绑定的手机号
	 * @param STBUserGUID
	 *            绑定此手机号的机顶盒卡号
	 * @return GetMainBindedDMSAccountResult对象，其中result属性为0时表示成功，为1时表示失败，为2时表示网络无法连接
	 *         ，为3时表示返回数据包格式错误
	 */
	public GetMainBindedDMSAccountResult setMainBindedDMSAccount(String tel,
			String STBUserGUID) {
		// Reuses the main-account result type, but this method fills only the result code and
		// messageResult.
		GetMainBindedDMSAccountResult result = new GetMainBindedDMSAccountResult();
		String url = ServerConfigure.getInstance().getDMSURL()
				+ "/inf/updateBindUser?" + "ClientUserCardNum=" + tel
				+ "&STBUserCardNum=" + STBUserGUID;
		Log.i("dms", url);
		JSONObject resultJSONObject = EHttpMethod.getInstance()
				.httpGetAndReturnJSONObject(url);
		if (resultJSONObject == null) {
			result.setResult(2);
			result.setMessageResult("getMainBindedDMSAccount fail");
			ELog.e(TAG, "getMainBindedDMSAccount fail");
		} else {
			try {

				// Here "status" equal to 1 means success, unlike bindDMSAccount where 0 does. For
				// example, status 0 gives code 1 with the "failed to change main number" message,
				// and -1 gives code 1 with the server's own errorMessage.
				int isSuccess = resultJSONObject.getInt("status");
				if (-1 == isSuccess) {
					result.setResult(1);
					result.setMessageResult(resultJSONObject
							.getString("errorMessage"));
					ELog.e(TAG, "getMainBindedDMSAccount fail");
				} else {
					if (1 == isSuccess) {
						result.setMessageResult("更换主号码成功");
						result.setResult(0);
					} else {
						result.setMessageResult("更换主号码失败");
						result.setResult(1);
					}
					ELog.i(TAG, "getBindedDMSAccount success");
				}

			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
				result.setMessageResult("JSON format error" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * 获取DMS摄像头列表
	 * 
	 * @param stbId
	 *            机顶盒卡号
	 * @param category
	 *            家庭：family 私有公司：private 公用公司：public null:三种都包含
	 * @return GetDMSCamerasResult对象,返回0成功，1服务器返回失败，2网络无法连接，3返回数据包格式错误
	 */
	public GetDMSCamerasResult getDMSCameras(String stbId, String category) {

		// The code every section uses when the reply's "success" field is 0.
		int errorCode = 1;

		GetDMSCamerasResult result = new GetDMSCamerasResult();
		// Starting at 0 with the list already attached means the caller gets a list even when no
		// section runs. Each later section runs only while the code is still 0. So with a null
		// category, a null family reply sets 2, and the private and public requests are skipped.
		result.setResult(0);
		ArrayList<GetDMSCamerasResult.DMSCameraGroup> list = new ArrayList<GetDMSCamerasResult.DMSCameraGroup>();
		JSONObject json;

		result.setList(list);
		// The family section is a single request keyed by caCard. A "success" of 0 gives code 1. A
		// reply without "IPC" adds no group and keeps code 0.
		if (category == null || category.equals("family")) {
			String url = "";
			url = ServerConfigure.getInstance().getDMSURL()
					+ "/inf/getIPCRelByTVN?" + "caCard=" + stbId;

			Log.i("url", "family getDMSCameras=" + url);
			json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
			if (json == null) {
				result.setResult(2);
				ELog.e(TAG, "getDMSCameras fail");
			} else {
				try {
					if (json.getInt("success") == 0) {
						result.setResult(errorCode);
						ELog.e(TAG, "getDMSCameras fail");
					} else {
						if (json.has("IPC")) {
							// The group joins the list before its cameras are parsed. An exception
							// on the third camera therefore leaves a group holding the first three
							// cameras (the third with its GUID and name only), with code 3.
							GetDMSCamerasResult.DMSCameraGroup group = new GetDMSCamerasResult.DMSCameraGroup();
							group.setGroupName("family");
							group.setCameras(new ArrayList<GetDMSCamerasResult.DMSCamera>());
							result.getList().add(group);

							JSONArray ipList = json.getJSONArray("IPC");

							for (int i = 0; i < ipList.length(); i++) {
								JSONObject ip = ipList.getJSONObject(i);
								GetDMSCamerasResult.DMSCamera camera = new GetDMSCamerasResult.DMSCamera();
								group.getCameras().add(camera);
								camera.setGUID(ip.getString("FGUID"));
								camera.setName(ip.getString("FName"));
								String rtsp = "rtsp://"
										+ ip.getString("liveIP")
										+ ":"
										+ ip.getString("liveRtspPort")
										+ "/"
										+ ip.getString("FGUID")
										+ "_2";

								camera.setPlayUrl(rtsp);
								// optString returns an empty string when "imageUrl" is absent, so
								// a camera without an icon still parses.
								camera.setIconUrl(ip.optString("imageUrl"));
							}
						}
					}
				} catch (JSONException e) {
					ELog.e(TAG,
							"JSON format error" + e);
					result.setResult(3);
				}
			}
		}

		if ((category == null || category.equals("private"))
				&& result.getResult() == 0) {
			// Only the first page, holding at most five areas, is requested. Areas beyond it are
			// not fetched.
			int areaCurrentPage = 1;
			int areaCurrentPageSize = 5;
			String url = "";
			url = ServerConfigure.getInstance().getDMSURL()
					+ "/inf/getCustomerIPCArea?caCard=" + stbId + "&"
					+ "curPage=" + areaCurrentPage + "&" + "pageSize="
					+ areaCurrentPageSize;
			Log.i("url", "private getDMSCameras=" + url);
			json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
			if (json == null) {
				result.setResult(2);
				ELog.e(TAG, "getDMSCameras fail");
			} else {
				try {
					// A missing "Area" array produces no private group and leaves the code at 0.
					JSONArray areaArray = json.optJSONArray("Area");
					if (areaArray != null) {
						GetDMSCamerasResult.DMSCameraGroup group = new GetDMSCamerasResult.DMSCameraGroup();
						group.setGroupName("private");
						group.setCameras(new ArrayList<GetDMSCamerasResult.DMSCamera>());
						result.getList().add(group);
						// 按区域逐个查询该区域下的摄像头
						for (int i = 0; i < areaArray.length(); i++) {
							// Each area's FRegionCode drives a second request for the first page
							// of five cameras. Cameras from every area are collected into the
							// single "private" group.
							JSONObject resultJSONObject1 = areaArray
									.getJSONObject(i);

						
							String FRegionCode1 = resultJSONObject1
									.getString("FRegionCode");

							String	url2 = ServerConfigure.getInstance().getDMSURL()
									+ "/inf/getCustomerIPCRelByArea?caCard="
									+ stbId
									+ "&"
									+ "FRegionCode="
									+ FRegionCode1
									+ "&curPage=1&pageSize=5";
							JSONObject resultJSONObject2 = EHttpMethod
									.getInstance().httpGetAndReturnJSONObject(
											url2);
							// A failed area sets the code but does not stop the loop, so later
							// areas can still add cameras. A later success never resets the code.
							// For example, a null reply for area one (2) followed by success 0 for
							// area two ends with code 1.
							if (resultJSONObject2 == null) {
								result.setResult(2);
								ELog.e(TAG, "getDMSCameras fail");

							} else {
								// A missing "success" key throws here, jumps to the catch with
								// code 3, and skips the remaining areas.
								if (resultJSONObject2.getInt("success") == 0) {
									result.setResult(errorCode);
									ELog.e(TAG, "getDMSCameras fail");
								} else {
									if (resultJSONObject2.has("IPC")) {
										JSONArray ipList = resultJSONObject2
												.getJSONArray("IPC");

										for (int j = 0; j < ipList.length(); j++) {
											JSONObject ip = ipList
													.getJSONObject(j);
											GetDMSCamerasResult.DMSCamera camera = new GetDMSCamerasResult.DMSCamera();
											group.getCameras().add(camera);
											camera.setName(ip
													.getString("FName"));
											String rtsp = "rtsp://"
													+ ip.getString("liveIP")
													+ ":"
													+ ip.getString("liveRtspPort")
													+ "/"
													+ ip.getString("FGUID")
													+ "_2";

											camera.setPlayUrl(rtsp);
											camera.setGUID(ip
													.getString("FGUID"));
											camera.setIconUrl(ip
													.optString("imageUrl"));
										}
									}
								}

							}
						}
					}
				} catch (JSONException e) {
					ELog.e(TAG,
							"JSON format error" + e);
					result.setResult(3);
				}
			}
		}

		if ((category == null || category.equals("public"))
				&& result.getResult() == 0) {
			// The public section is not keyed by stbId. It asks for the first page of ten cameras.
			int areaCurrentPage = 1;
			int areaCurrentPageSize = 10;
			String url = "";
			url = ServerConfigure.getInstance().getDMSURL()
					+ "/inf/getPublicIPCListByArea?" + "curPage="
					+ areaCurrentPage + "&" + "pageSize="
					+ areaCurrentPageSize;
			Log.i("url", "Public getDMSCameras=" + url);
			json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
			if (json == null) {
				result.setResult(2);
				ELog.e(TAG, "getDMSCameras fail");
			} else {
				try {
					if (json.getInt("success") == 0) {
						result.setResult(errorCode);
						ELog.e(TAG, "getDMSCameras fail");
					} else {
						// Parsed the same way as the family section. The group is added before its
						// cameras, and the GUID is set after the play URL.
						if (json.has("IPC")) {
							GetDMSCamerasResult.DMSCameraGroup group = new GetDMSCamerasResult.DMSCameraGroup();
							group.setGroupName("public");
							group.setCameras(new ArrayList<GetDMSCamerasResult.DMSCamera>());
							result.getList().add(group);

							JSONArray ipList = json.getJSONArray("IPC");

							for (int i = 0; i < ipList.length(); i++) {
								JSONObject ip = ipList.getJSONObject(i);
								GetDMSCamerasResult.DMSCamera camera = new GetDMSCamerasResult.DMSCamera();
								group.getCameras().add(camera);
								camera.setName(ip.getString("FName"));
								String rtsp = "rtsp://"
										+ ip.getString("liveIP")
										+ ":"
										+ ip.getString("liveRtspPort")
										+ "/"
										+ ip.getString("FGUID")
										+ "_2";

								camera.setPlayUrl(rtsp);
								camera.setGUID(ip.getString("FGUID"));
								camera.setIconUrl(ip.optString("imageUrl"));
							}
						}
					}
				} catch (JSONException e) {
					ELog.e(TAG,
							"JSON format error" + e);
					result.setResult(3);
				}
			}
		}

		// A category other than null, "family", "private" or "public" (compared case-sensitively)
		// sends no request and returns code 0 with an empty list.
		return result;
	}

}
