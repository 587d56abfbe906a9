/*
 * Wraps the user-management server's HTTP interface for the app: account login and profile edits,
 * friends, custom groups, account binding, device tokens, monitor cameras and recorded-video
 * ranges. Each public method follows the same path. It builds a URL from the base address in
 * ServerConfigure, sends a GET or a multipart POST through EHttpMethod, and copies fields of the
 * returned JSONObject into a new result object. The status is set the same way throughout: a null
 * response gives CS_INTERACTIVE_ERROR, a server-reported failure gives UNKNOWN_ERROR, and a
 * JSONException while reading gives SERVER_RESPONSE_FORMAT_ERROR. The success key differs by
 * endpoint (isSuccess, status, errCode, success or code), and so does the value that means
 * success. The only shared state is the lazily created singleton, so calls can come in any order.
 */
package com.norrebex.cloudvideo.csInteractive.ums;

import android.util.Log;
import android.util.Pair;

import com.norrebex.cloudvideo.common.activity.meeting.bean.GuestsResult;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.JsonAnalyzer;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.BindAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CancleCollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangePasswordResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserNameResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CreateCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CustomGroupInviteMemberResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.DeleteFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.FriendItemEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetDeviceTokenResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListToken;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetInvitedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedMemberOfCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetValidReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupInviteResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupRequestResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessFriendRequestResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.STBRegionInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SaveDeviceTokenResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SearchUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ServerAddressEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SetReceiveBindedUserMessageResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UnbindAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateNickNameInCustomGroupResult;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class keeps no per-request fields. Every method builds its own result object and returns it
 * to the caller, so concurrent calls do not overwrite each other's data.
 */
public class UMSInteractive {

	/**
	 * Created on the first getInstance call and then reused for the life of the process. The
	 * private constructor keeps it the only instance.
	 */
	private static UMSInteractive instance = null;
	private String TAG = "UMSInteractive";

	/**
	 * The check and the assignment both run while holding the class lock. Two threads that call
	 * this at the same time therefore cannot each create their own instance. Every later call
	 * takes the lock, sees a non-null value and returns the same object.
	 */
	public static UMSInteractive getInstance() {
		synchronized (UMSInteractive.class) {
			if (instance == null) {
				instance = new UMSInteractive();
			}
		}

		return instance;
	}

	private UMSInteractive() {

	}

	/**
	 * Percent-encodes one query value as UTF-8, so reserved characters cannot split the query. For
	 * example, "a b&c" becomes "a+b%26c". String.valueOf turns a null argument into the text
	 * "null" before encoding. The catch branch returns the raw text, but UTF-8 is always available
	 * on the platform, so that branch does not run in practice.
	 */
	private static String encodeQueryValue(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Logs a terminal in with a login name and password and returns the user's profile plus three
	 * capability flags. Both query values go through encodeQueryValue. The flags meetingPower,
	 * callPower and monitorPower count as enabled only when their value is exactly 1, so 0, 2 or
	 * any other number means unsupported.
	 */
	public GetUserInfoResult getUserInfo(String userGUID, String password) {
		GetUserInfoResult result = new GetUserInfoResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/terminalLogin?loginName=" + encodeQueryValue(userGUID)
				+ "&password=" + encodeQueryValue(password);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		// A null JSONObject is the HTTP helper's signal that no usable response arrived. It is
		// reported separately from a server that answered with a failure.
		if (json == null) {
			// 1、获取失败
			result.setResult(GetUserInfoResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "terminal login fail");
		} else {
			try {
				// getInt throws JSONException when isSuccess is missing or is not a number. That
				// lands in the catch below as a format error rather than as UNKNOWN_ERROR.
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回登录失败
					result.setResult(GetUserInfoResult.UNKNOWN_ERROR);
					ELog.e(TAG, "terminal login fail");
				} else {
					// 3、获取成功，获取成功
					// 设置用户信息
					UMSUser u = new UMSUser();
					// The user is attached to the result before any field is read. If a later key
					// such as TEL is missing, the result still carries a partly filled user, but
					// its status is SERVER_RESPONSE_FORMAT_ERROR, so callers should check the
					// status before using the user.
					result.setUser(u);
					u.setUserName(json.getString("name"));
					u.setUserGUID(json.getString("GUID"));
					u.setIconUrl(json.getString("imageUrl"));
					u.setTEL(json.getString("TEL"));
					u.setFriend(false);

					u.setFriendFromBindedUser(false);
					// The three power values are read only after every user field has parsed. A
					// response that lacks one of them therefore fails as a whole with a format
					// error, and the capability flags are left unset.
					result.setMeetingCallSupport(json.getInt("meetingPower") == 1);
					result.setVideoCallSupport(json.getInt("callPower") == 1);
					result.setMonitorSupport(json.getInt("monitorPower") == 1);

					result.setResult(GetUserInfoResult.SUCCESS);
					ELog.i(TAG, "terminal login success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetUserInfoResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Looks up another user's name, GUID and phone number by GUID, for example before a call.
	 * Unlike getUserInfo it does not read imageUrl or the capability flags. It uses the same
	 * three-way status mapping.
	 */
	public GetUserInfoResult getCallUserInfo(String userGUID) {
		GetUserInfoResult result = new GetUserInfoResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getUserInfo?userId=" + userGUID;

		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		Log.i(TAG,url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetUserInfoResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "terminal login fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GetUserInfoResult.UNKNOWN_ERROR);
					ELog.e(TAG, "terminal login fail");
				} else {
					// 3、获取成功，获取成功
					// 设置用户信息
					UMSUser u = new UMSUser();
					result.setUser(u);
					u.setUserName(json.getString("name"));
					u.setUserGUID(json.getString("GUID"));
					u.setTEL(json.getString("TEL"));
					result.setResult(GetUserInfoResult.SUCCESS);
					ELog.i(TAG, "terminal login success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetUserInfoResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}
	/**
	 * Sends the old and new password as encoded query values. Success depends only on isSuccess
	 * being exactly 1; no other response field is read.
	 */
	public ChangePasswordResult changePassword(String userGUID, String oldPassword, String newPassword) {
		ChangePasswordResult result = new ChangePasswordResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/changePassword?userGUID=" + encodeQueryValue(userGUID)
				+ "&oldPassword=" + encodeQueryValue(oldPassword) + "&newPassword=" + encodeQueryValue(newPassword);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(ChangePasswordResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "change password fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(ChangePasswordResult.UNKNOWN_ERROR);
					ELog.e(TAG, "change password fail");
				} else {
					// 3、获取成功，获取成功

					result.setResult(ChangePasswordResult.SUCCESS);
					ELog.i(TAG, "change password success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(ChangePasswordResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Asks the server to rename the user with a GET to updateUserInfo. changeUserIcon reaches the
	 * same path as a multipart POST.
	 */
	public ChangeUserNameResult changeUserName(String userGUID, String password, String name) {
		ChangeUserNameResult result = new ChangeUserNameResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/updateUserInfo?GUID=" + userGUID + "&name=" + name;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		Log.i(TAG, "url=" + url);
		if (json == null) {
			// 1、获取失败
			result.setResult(ChangeUserNameResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "change user name fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(ChangeUserNameResult.UNKNOWN_ERROR);
					ELog.e(TAG, "change user name fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(ChangeUserNameResult.SUCCESS);
					ELog.i(TAG, "change user name success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(ChangeUserNameResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Uploads a new avatar as a multipart POST. The form carries the user GUID, and the bytes go
	 * in a file part named imgFile. The part's file name is imgFile plus a dot and imageFormat, so
	 * a format of "png" sends "imgFile.png".
	 */
	public ChangeUserIconResult changeUserIcon(String userGUID, String password, String imageFormat, byte[] imageData) {
		ChangeUserIconResult result = new ChangeUserIconResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/updateUserInfo";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GUID", userGUID);

		HashMap<String, Pair<String, byte[]>> multipartData = new HashMap<String, Pair<String, byte[]>>();
		// imageData is put into the part without a null check, unlike createCustomGroup and
		// updateCustomGroupInfo, which add the image part only when bytes are present.
		multipartData.put("imgFile", new Pair<String, byte[]>("imgFile." + imageFormat, imageData));

		// 执行HTTP Post请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params, multipartData);
		if (json == null) {
			// 1、获取失败
			result.setResult(ChangeUserIconResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "change user icon fail  CS_INTERACTIVE_ERROR");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(ChangeUserIconResult.UNKNOWN_ERROR);
					ELog.e(TAG, "change user icon fail UNKNOWN_ERROR");
				} else {
					// 3、获取成功，获取成功
					result.setResult(ChangeUserIconResult.SUCCESS);
					ELog.i(TAG, "change user icon success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(ChangeUserIconResult.SERVER_RESPONSE_FORMAT_ERROR);
				ELog.i(TAG, "change user icon SERVER_RESPONSE_FORMAT_ERROR");
			}
		}
		return result;
	}

	/**
	 * Fetches the friend list. This endpoint has no isSuccess flag: any parsable body with
	 * friendshipLastModifyTime and hasUnconfirmedFriend counts as success. Each friend is marked
	 * as a friend, carries its collected state and TEL, and records whether it came from a bound
	 * user.
	 */
	public GetFriendListResult getFriendList(String userGUID, String password) {
		GetFriendListResult result = new GetFriendListResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getUserFriends?userGUID=" + userGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		Log.i("ums", "getFriendList url=" + url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetFriendListResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "get friend list fail");
		} else {
			Log.i("ums", "getFriendList json=" + json);
			try {
				// These two keys are read first and are required. Without either one, the whole
				// response becomes a format error even when the users array is present.
				result.setFriendshipLastModifyTime(json.getLong("friendshipLastModifyTime"));
				result.setHasUnconfirmedFriend(json.getBoolean("hasUnconfirmedFriend"));

				// When users is absent, the list on the result is never assigned, yet the status
				// is still SUCCESS. Callers must handle a missing list as well as an empty one.
				if (json.has("users")) {
					JSONArray users = json.getJSONArray("users");
					result.setList(new ArrayList<UMSUser>());
					for (int i = 0; i < users.length(); i++) {
						UMSUser u = new UMSUser();
						result.getList().add(u);

						JSONObject jsonObject = users.getJSONObject(i);
						u.setUserName(jsonObject.getString("name"));
						u.setUserGUID(jsonObject.getString("GUID"));
						u.setIconUrl(jsonObject.getString("imageUrl"));

						u.setTEL(jsonObject.getString("TEL"));

						// optInt yields 0 when customerType is missing or not numeric. A missing
						// type therefore counts as a set-top-box user, since the flag is true only
						// for 0. For example, customerType 1 gives false, while an absent key
						// gives true.
						u.setSTBUser(jsonObject.optInt("customerType") == 0);
						u.setFriend(true);
						u.setIsCollected(jsonObject.getInt("isCollected"));
						u.setFriendFromBindedUser(jsonObject.getBoolean("fromBindedUser"));
					}
				}
				result.setResult(GetFriendListResult.SUCCESS);
				ELog.i(TAG, "get friend list success");
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetFriendListResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Sends the same request as getFriendList and parses the same envelope. Per user it maps only
	 * name, GUID, icon, STB flag and fromBindedUser; it does not read TEL or isCollected, and it
	 * does not log the URL or body.
	 */
	public GetFriendListResult getFriendListIsCollected(String userGUID, String password) {
		GetFriendListResult result = new GetFriendListResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getUserFriends?userGUID=" + userGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetFriendListResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "get friend list fail");
		} else {
			try {
				result.setFriendshipLastModifyTime(json.getLong("friendshipLastModifyTime"));
				result.setHasUnconfirmedFriend(json.getBoolean("hasUnconfirmedFriend"));

				if (json.has("users")) {
					JSONArray users = json.getJSONArray("users");
					result.setList(new ArrayList<UMSUser>());
					for (int i = 0; i < users.length(); i++) {
						UMSUser u = new UMSUser();
						result.getList().add(u);

						JSONObject jsonObject = users.getJSONObject(i);
						u.setUserName(jsonObject.getString("name"));
						u.setUserGUID(jsonObject.getString("GUID"));
						u.setIconUrl(jsonObject.getString("imageUrl"));
						u.setSTBUser(jsonObject.optInt("customerType") == 0);
						u.setFriend(true);
						u.setFriendFromBindedUser(jsonObject.getBoolean("fromBindedUser"));
					}
				}
				result.setResult(GetFriendListResult.SUCCESS);
				ELog.i(TAG, "get friend list success");
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetFriendListResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Shared worker for the three pending-friend lists. It fetches every unprocessed entry for the
	 * user and keeps only those whose type equals the given code. Kept users are marked as neither
	 * a friend nor from a bound user.
	 */
	private GetFriendListResult getUnprocessedFriendList(String userGUID, String password, int type) {
		GetFriendListResult result = new GetFriendListResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getUnprocessFriends?currentUserGUID=" + userGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetFriendListResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "get friend list fail");
		} else {
			try {
				if (json.has("users")) {
					JSONArray users = json.getJSONArray("users");
					result.setList(new ArrayList<UMSUser>());
					for (int i = 0; i < users.length(); i++) {
						JSONObject jsonObject = users.getJSONObject(i);
						// getInt throws when an entry has no type, and one such entry turns the
						// whole list into a format error. Entries with other codes are skipped:
						// with type 1 requested, an entry of type 0 or 3 is dropped.
						if (type == jsonObject.getInt("type")) {
							UMSUser u = new UMSUser();
							result.getList().add(u);
							u.setUserName(jsonObject.getString("name"));
							u.setUserGUID(jsonObject.getString("GUID"));
							u.setIconUrl(jsonObject.getString("imageUrl"));
							u.setSTBUser(jsonObject.optInt("customerType") == 0);
							u.setFriend(false);
							u.setFriendFromBindedUser(false);
						}
					}
				}
				result.setResult(GetFriendListResult.SUCCESS);
				ELog.i(TAG, "get friend list success");
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetFriendListResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Selects pending entries with type 0 from getUnprocessedFriendList.
	 */
	public GetFriendListResult getRequestedFriendList(String userGUID, String password) {
		return this.getUnprocessedFriendList(userGUID, password, 0);
	}

	/**
	 * Selects pending entries with type 1 from getUnprocessedFriendList.
	 */
	public GetFriendListResult getNewFriendList(String userGUID, String password) {
		return this.getUnprocessedFriendList(userGUID, password, 1);
	}
	/**
	 * Selects pending entries with type 3 from getUnprocessedFriendList.
	 */
	public GetFriendListResult getUmFriendList(String userGUID, String password) {
		return this.getUnprocessedFriendList(userGUID, password, 3);
	}

	/**
	 * Searches users by keyword on behalf of the current user. Whether each hit is already a
	 * friend comes straight from the server's isFriend boolean.
	 */
	public SearchUserResult searchUser(String currentUserGUID, String password, String searchKeyword) {
		SearchUserResult result = new SearchUserResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/searchUser?currentUserGUID=" + currentUserGUID
				+ "&keyword=" + searchKeyword;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(SearchUserResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "search user fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(SearchUserResult.UNKNOWN_ERROR);
					ELog.e(TAG, "search user fail");
				} else {
					// 3、获取成功，获取成功
					if (json.has("users")) {
						JSONArray users = json.getJSONArray("users");
						result.setList(new ArrayList<UMSUser>());
						for (int i = 0; i < users.length(); i++) {
							JSONObject jsonObject = users.getJSONObject(i);
							UMSUser u = new UMSUser();
							result.getList().add(u);

							u.setUserName(jsonObject.getString("name"));
							u.setUserGUID(jsonObject.getString("GUID"));
							u.setIconUrl(jsonObject.getString("imageUrl"));
							// Here customerType is read with getInt, not optInt. A hit without the
							// key fails the whole search with a format error instead of defaulting
							// to an STB user as the friend lists do.
							u.setSTBUser(jsonObject.getInt("customerType") == 0);
							u.setFriend(jsonObject.getBoolean("isFriend"));
							u.setFriendFromBindedUser(false);
						}
					}
					result.setResult(SearchUserResult.SUCCESS);
					ELog.i(TAG, "search user success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(SearchUserResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Sends a friend application to another user. Only isSuccess 1 counts as success, and the two
	 * failure codes the server can send are kept apart.
	 */
	public AddFriendResult addFriend(String currentUserGUID, String otherUserGUID, String password) {
		AddFriendResult result = new AddFriendResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/applyFriend?currentUserGUID=" + currentUserGUID
				+ "&opposingUserGUID=" + otherUserGUID;
		Log.i("ums", "addFriend url=" + url);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(AddFriendResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "add friend request fail");
		} else {
			try {
				Log.i("ums", "addFriend json=" + json);
				if (json.getInt("isSuccess") != 1) {
					// A reply of isSuccess 0 stores the raw code 5 together with the server's
					// errorMessage, which must then be present or the catch turns the result into
					// a format error. Any other non-1 value, such as -1, becomes UNKNOWN_ERROR
					// without a message.
					if (json.getInt("isSuccess") == 0) {
						result.setResult(5);
						result.setErrorMessage(json.getString("errorMessage"));
					} else {
						// 2、获取成功，但获取失败，服务器端返回失败
						result.setResult(AddFriendResult.UNKNOWN_ERROR);
						ELog.e(TAG, "add friend request fail");
					}
				} else {
					// 3、获取成功，获取成功
					result.setResult(AddFriendResult.SUCCESS);
					ELog.i(TAG, "add friend request success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(AddFriendResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Accepts or rejects a pending friend application. The boolean is written into the query as
	 * the literal text true or false. Only isSuccess 1 is success.
	 */
	public ProcessFriendRequestResult processFriendRequest(String currentUserGUID, String otherUserGUID,
			String password, boolean accept) {
		ProcessFriendRequestResult result = new ProcessFriendRequestResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/processFriend?currentUserGUID=" + currentUserGUID
				+ "&opposingUserGUID=" + otherUserGUID + "&pass=" + accept;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(ProcessFriendRequestResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "process friend request fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(ProcessFriendRequestResult.UNKNOWN_ERROR);
					ELog.e(TAG, "process friend request fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(ProcessFriendRequestResult.SUCCESS);
					ELog.i(TAG, "process friend request success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(ProcessFriendRequestResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Lists the user's custom groups of one type. needMemberInfo is sent as needMem=1 or 0 and
	 * also decides whether member arrays are parsed. The admin flag on each group is true only
	 * when isAdmin is exactly 1.
	 */
	public GetCustomGroupListResult getCustomGroupList(String userGUID, String customGroupType, boolean needMemberInfo,
			String password) {
		GetCustomGroupListResult result = new GetCustomGroupListResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getCustomGroupList?GUID=" + userGUID
				+ "&customGroupType=" + customGroupType + "&needMem=" + (needMemberInfo ? 1 : 0);
		Log.i("url", "getCustomGroupList" + url);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetCustomGroupListResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "get custom group list fail");
		} else {
			Log.e("json:", "getCustomGroupList=" + json.toString());
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GetCustomGroupListResult.UNKNOWN_ERROR);
					ELog.e(TAG, "get custom group list fail");
				} else {
					// 3、获取成功，获取成功
					JSONArray data = json.getJSONArray("data");
					result.setGroupList(new ArrayList<UMSCustomGroup>());
					for (int i = 0; i < data.length(); i++) {
						UMSCustomGroup g = new UMSCustomGroup();
						JSONObject groupJson = data.getJSONObject(i);
						g.setGroupGUID(groupJson.getString("groupGUID"));
						g.setGroupName(groupJson.getString("groupName"));
						g.setGroupType(groupJson.getString("groupType"));
						g.setGroupDescription(groupJson.getString("groupDescription"));
						g.setIconUrl(groupJson.getString("groupImageUrl"));
						g.setAdminGUID(groupJson.getString("groupAdminGUID"));
						g.setAdmin(groupJson.getInt("isAdmin") == 1);
						g.setUpdateTime(groupJson.getLong("groupUpdateTime"));
						g.setMemberRequestTime(groupJson.getLong("groupApplicationTime"));

						// When members were requested, every group must carry a memData array. One
						// group without it makes getJSONArray throw and fails the whole call.
						// Member entries are always marked as not friends and not STB users, and
						// memBind 1 marks a member as coming from a bound user.
						if (needMemberInfo) {
							JSONArray memData = groupJson.getJSONArray("memData");
							g.setMembers(new ArrayList<UMSUser>());
							for (int j = 0; j < memData.length(); j++) {
								UMSUser u = new UMSUser();
								g.getMembers().add(u);

								JSONObject memberJson = memData.getJSONObject(j);
								String guid = memberJson.getString("memGUID");

								u.setUserGUID(guid);
								u.setUserName(memberJson.getString("memName"));
								u.setNickName(memberJson.getString("memNickName"));
								u.setIconUrl(memberJson.getString("memImageUrl"));
								u.setFriendFromBindedUser(memberJson.getInt("memBind") == 1);
								u.setFriend(false);
								u.setSTBUser(false);
							}
						}
						// Each group is added only after all its fields, and members if requested,
						// have parsed. On a format error partway through, the list therefore holds
						// only complete groups, unlike getRequestedCustomGroupList, which adds
						// before filling.
						result.getGroupList().add(g);
					}
					result.setResult(GetCustomGroupListResult.SUCCESS);
					ELog.i(TAG, "get custom group list success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetCustomGroupListResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Lists the groups of one type that the user has applied to join. Only the basic group fields
	 * are read: no admin, timing or member data.
	 */
	public GetRequestedCustomGroupListResult getRequestedCustomGroupList(String userGUID, String customGroupType,
			String password) {
		GetRequestedCustomGroupListResult result = new GetRequestedCustomGroupListResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getRequestedCustomGroups?GUID=" + userGUID
				+ "&customGroupType=" + customGroupType;
		Log.i("url", "getRequestedCustomGroupList" + url);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetRequestedCustomGroupListResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "get requested custom group list fail");
		} else {
			Log.e("json", "getRequestedCustomGroupList=" + json.toString());
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GetRequestedCustomGroupListResult.UNKNOWN_ERROR);
					ELog.e(TAG, "get requested custom group list fail");
				} else {
					// 3、获取成功，获取成功
					JSONArray data = json.getJSONArray("data");
					result.setGroupList(new ArrayList<UMSCustomGroup>());
					for (int i = 0; i < data.length(); i++) {
						UMSCustomGroup g = new UMSCustomGroup();
						// The group is added before its fields are read. A JSONException while
						// reading leaves a partly filled last group in the returned list,
						// alongside the format-error status.
						result.getGroupList().add(g);

						JSONObject groupJson = data.getJSONObject(i);
						g.setGroupGUID(groupJson.getString("groupGUID"));
						g.setGroupName(groupJson.getString("groupName"));
						g.setGroupType(groupJson.getString("groupType"));
						g.setGroupDescription(groupJson.getString("groupDescription"));
						g.setIconUrl(groupJson.getString("groupImageUrl"));
					}
					result.setResult(GetRequestedCustomGroupListResult.SUCCESS);
					ELog.i(TAG, "get requested custom group list success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetRequestedCustomGroupListResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Lists groups of one type that have invited the user. Parsing matches
	 * getRequestedCustomGroupList, including adding each group before reading its fields. The
	 * extra log calls do not change the result.
	 */
	public GetInvitedCustomGroupListResult getInvitedCustomGroupList(String userGUID, String customGroupType,
			String password) {
		GetInvitedCustomGroupListResult result = new GetInvitedCustomGroupListResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getCustomGroupInvitation?GUID=" + userGUID
				+ "&customGroupType=" + customGroupType;
		Log.i("url", "getInvitedCustomGroupList" + url);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		// The body is logged before the null check and again in the non-null branch. The null and
		// non-null branches below are the ones that decide the result.
		if (json != null) {
			Log.e("json", json.toString());
		}
		if (json == null) {
			ELog.i("text", "json==null1");
			// 1、获取失败
			result.setResult(GetInvitedCustomGroupListResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "get requested custom group list fail");
		} else {
			Log.i("json", "getInvitedCustomGroupList=" + json.toString());
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					ELog.i("text", "isSuccess");
					result.setResult(GetInvitedCustomGroupListResult.UNKNOWN_ERROR);
					ELog.e(TAG, "get requested custom group list fail");
				} else {
					// 3、获取成功，获取成功
					JSONArray data = json.getJSONArray("data");
					ELog.i("text", "is isSuccess=" + data.toString() + "length is" + data.length());
					result.setGroupList(new ArrayList<UMSCustomGroup>());
					for (int i = 0; i < data.length(); i++) {
						UMSCustomGroup g = new UMSCustomGroup();
						result.getGroupList().add(g);
						ELog.i("text", "123=");
						JSONObject groupJson = data.getJSONObject(i);
						ELog.i("text", "groupJson=" + groupJson);
						g.setGroupGUID(groupJson.getString("groupGUID"));
						g.setGroupName(groupJson.getString("groupName"));
						g.setGroupType(groupJson.getString("groupType"));
						g.setGroupDescription(groupJson.getString("groupDescription"));
						g.setIconUrl(groupJson.getString("groupImageUrl"));
						ELog.i("text", "33333333333333333333333=" + groupJson.getString("groupGUID"));
					}
					result.setResult(GetInvitedCustomGroupListResult.SUCCESS);
					ELog.i(TAG, "get requested custom group list success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetInvitedCustomGroupListResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Lists users who have applied to join one group, for the given user to review. Entries use
	 * the keys userGUID, userName and imageUrl, and every member is marked as not a friend, not
	 * bound and not an STB user.
	 */
	public GetRequestedMemberOfCustomGroupResult getRequestedMemberOfCustomGroup(String userGUID, String groupGUID,
			String password) {
		GetRequestedMemberOfCustomGroupResult result = new GetRequestedMemberOfCustomGroupResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getCustomGroupApplication?userGUID=" + userGUID
				+ "&groupGUID=" + groupGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetRequestedMemberOfCustomGroupResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "get requested member of custom group list fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GetRequestedMemberOfCustomGroupResult.UNKNOWN_ERROR);
					ELog.e(TAG, "get requested member of custom group list fail");
				} else {
					// 3、获取成功，获取成功
					JSONArray data = json.getJSONArray("data");
					result.setMembers(new ArrayList<UMSUser>());
					for (int j = 0; j < data.length(); j++) {
						UMSUser u = new UMSUser();
						result.getMembers().add(u);

						JSONObject memberJson = data.getJSONObject(j);
						u.setUserGUID(memberJson.getString("userGUID"));
						u.setUserName(memberJson.getString("userName"));

						u.setIconUrl(memberJson.getString("imageUrl"));

						u.setFriendFromBindedUser(false);
						u.setFriend(false);
						u.setSTBUser(false);
					}
					result.setResult(GetRequestedMemberOfCustomGroupResult.SUCCESS);
					ELog.i(TAG, "get requested member of custom group list success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetRequestedMemberOfCustomGroupResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Loads one group, with its members when needMemberInfo is true. The group fields sit at the
	 * top level of the response, not in a data array as in getCustomGroupList. The member parsing
	 * here also reads memBind, customerType and, when present, isFriend.
	 */
	public GetCustomGroupInfoResult getCustomGroupInfo(String userGUID, String groupGUID, boolean needMemberInfo,
			String password) {
		GetCustomGroupInfoResult result = new GetCustomGroupInfoResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getCustomGroupInfo?userGUID=" + userGUID
				+ "&groupGUID=" + groupGUID + "&needMem=" + (needMemberInfo ? 1 : 0);
		Log.i(TAG, "getCustomGroupInfo" + url);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetCustomGroupInfoResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "get custom group info fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GetCustomGroupInfoResult.UNKNOWN_ERROR);
					ELog.e(TAG, "get custom group info fail");
				} else {
					// 3、获取成功，获取成功
					UMSCustomGroup g = new UMSCustomGroup();
					result.setGroup(g);

					g.setGroupGUID(json.getString("groupGUID"));
					g.setGroupName(json.getString("groupName"));
					g.setGroupType(json.getString("groupType"));
					g.setGroupDescription(json.getString("groupDescription"));
					g.setIconUrl(json.getString("groupImageUrl"));
					g.setAdminGUID(json.getString("groupAdminGUID"));
					g.setAdmin(json.getInt("isAdmin") == 1);
					g.setUpdateTime(json.getLong("groupUpdateTime"));
					g.setMemberRequestTime(json.getLong("groupApplicationTime"));

					if (needMemberInfo) {
						JSONArray memData = json.getJSONArray("memData");
						g.setMembers(new ArrayList<UMSUser>());
						for (int i = 0; i < memData.length(); i++) {
							UMSUser u = new UMSUser();
							g.getMembers().add(u);

							JSONObject memberJson = memData.getJSONObject(i);
							u.setUserGUID(memberJson.getString("memGUID"));
							u.setUserName(memberJson.getString("memName"));
							u.setNickName(memberJson.getString("memNickName"));

							u.setIconUrl(memberJson.getString("memImageUrl"));
							u.setMemBind(memberJson.getInt("memBind"));
							u.setFriendFromBindedUser(memberJson.getInt("memBind") == 1);

							u.setSTBUser(memberJson.getInt("customerType") == 0);
							// isFriend is applied only when the key is present and non-null.
							// Otherwise the member keeps whatever friend state UMSUser starts
							// with. When set, only the value 1 marks the member as a friend.
							if (!memberJson.isNull("isFriend")) {
								u.setFriend(memberJson.getInt("isFriend") == 1);
							}
						}
					}

					result.setResult(GetCustomGroupInfoResult.SUCCESS);
					ELog.i(TAG, "get custom group info success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetCustomGroupInfoResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Dissolves a group. This endpoint uses status, and 1 means success; the binding endpoints use
	 * status 0 for success. On failure, errorMessage is copied only when the key exists and is
	 * non-null, so a missing message still yields UNKNOWN_ERROR rather than a format error.
	 */
	public BaseResult dissolveCustomGroup(String userGUID, String groupGUID) {
		BaseResult result = new BaseResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/dissolveCustomGroup?userGUID=" + userGUID
				+ "&groupGUID=" + groupGUID;
		Log.i(TAG, "dissolveCustomGroup" + url);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "dissolveCustomGroup info fail");
		} else {
			try {
				// isNull is true for both a missing key and a JSON null, so the getString below
				// runs only when a real value is there.
				if (json.getInt("status") == 1) {
					// 3、获取成功，获取成功
					result.setResult(BaseResult.SUCCESS);
					ELog.i(TAG, "dissolveCustomGroup success");
				} else {
					// 2、获取成功，但获取失败，服务器端返回失败

					result.setResult(BaseResult.UNKNOWN_ERROR);
					if (!json.isNull("errorMessage")) {
						result.setErrorMessage(json.getString("errorMessage"));
					}
					ELog.e(TAG, "dissolveCustomGroup fail");

				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "dissolveCustomGroup JSON format error" + e);
				result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Matches a batch of phone numbers against registered users, and against the given group's
	 * membership. The numbers travel in a multipart POST form, not in the URL, and no file parts
	 * are sent. TELs must not be null, because its length is read without a check.
	 */
	public MultiTELSearchResult multiTELSearch(String userGUID, String groupGUID, String[] TELs, String password) {
		MultiTELSearchResult result = new MultiTELSearchResult();
		String TELString = "";

		ELog.i(TAG, "TELs.length=" + TELs.length);
		// Joins the numbers with commas and no trailing separator. For example,
		// {"111","222","333"} becomes "111,222,333". An empty array gives an empty string.
		for (int i = 0; i < TELs.length; i++) {
			if (i != 0) {
				TELString += ",";
			}
			TELString += TELs[i];
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userGUID", userGUID);
		params.put("TELs", TELString);
		String url = ServerConfigure.getInstance().getUMSURL() + "/macthTELNumber";

		ELog.i(TAG, "TELString=" + TELString);
		// 执行HTTP Post请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params, null);
		if (json == null) {
			// 1、获取失败
			result.setResult(MultiTELSearchResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "multi TEL search fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(MultiTELSearchResult.UNKNOWN_ERROR);
					ELog.e(TAG, "multi TEL search fail");
				} else {
					// 3、获取成功，获取成功
					// 设置用户信息
					result.setList(new ArrayList<MultiTELSearchResult.User>());
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						MultiTELSearchResult.User u = new MultiTELSearchResult.User();
						result.getList().add(u);

						JSONObject memberJson = data.getJSONObject(i);

						// An entry counts as registered only when isRegist is exactly 1. An
						// unregistered entry keeps only its TEL, and every other field of that
						// User is left unset.
						u.setRegist(memberJson.getInt("isRegist") == 1);
						if (u.isRegist()) {
							u.setTEL(memberJson.getString("TEL"));
							u.setUserName(memberJson.getString("name"));
							u.setUserGUID(memberJson.getString("GUID"));
							u.setFriend(memberJson.getInt("isFriend") == 1);
							u.setIconUrl(memberJson.getString("imageUrl"));
							// legal 1 marks a registered user as already in the group. Only those
							// users get the caller's groupGUID copied in; all others keep an unset
							// group.
							u.setInGroup(memberJson.getInt("legal") == 1);
							if (u.isInGroup()) {
								u.setGroupGUID(groupGUID);
							}
						} else {
							u.setTEL(memberJson.getString("TEL"));
						}
					}

					result.setResult(MultiTELSearchResult.SUCCESS);
					ELog.i(TAG, "multi TEL search success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(MultiTELSearchResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Matches against the address book with a GET request that carries userGUID, groupGUID and the
	 * numbers in the query. Parsing matches multiTELSearch, except that group membership comes
	 * from isInclude.
	 */
	public MultiTELSearchResult multiTELSearchSingle(String userGUID, String groupGUID, String[] TELs, String password) {
		MultiTELSearchResult result = new MultiTELSearchResult();

		String TELString = "";

		ELog.i(TAG, "TELs.length=" + TELs.length);
		// The loop runs exactly once, so only TELs[0] is sent and the rest of the array is
		// ignored. An empty array throws ArrayIndexOutOfBoundsException here, before any request
		// is made.
		for (int i = 0; i < 1; i++) {
			if (i != 0) {
				TELString += ",";
			}
			TELString += TELs[i];
		}
		ELog.i(TAG, "TELString=" + TELString);
		String url = ServerConfigure.getInstance().getUMSURL() + "/macthTELAddressBook?userGUID=" + userGUID
				+ "&groupGUID=" + groupGUID + "&TELs=" + TELString;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(MultiTELSearchResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "multi TEL search fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(MultiTELSearchResult.UNKNOWN_ERROR);
					ELog.e(TAG, "multi TEL search fail");
				} else {
					// 3、获取成功，获取成功
					// 设置用户信息
					result.setList(new ArrayList<MultiTELSearchResult.User>());
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						MultiTELSearchResult.User u = new MultiTELSearchResult.User();
						result.getList().add(u);

						JSONObject memberJson = data.getJSONObject(i);

						u.setRegist(memberJson.getInt("isRegist") == 1);
						if (u.isRegist()) {
							u.setTEL(memberJson.getString("TEL"));
							u.setUserName(memberJson.getString("name"));
							u.setUserGUID(memberJson.getString("GUID"));
							u.setFriend(memberJson.getInt("isFriend") == 1);
							u.setIconUrl(memberJson.getString("imageUrl"));
							// isInclude 1 marks membership here, where multiTELSearch reads legal.
							// Only members get the caller's groupGUID.
							u.setInGroup(memberJson.getInt("isInclude") == 1);
							if (u.isInGroup()) {
								u.setGroupGUID(groupGUID);
							}
						} else {
							u.setTEL(memberJson.getString("TEL"));
						}
					}

					result.setResult(MultiTELSearchResult.SUCCESS);
					ELog.i(TAG, "multi TEL search success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(MultiTELSearchResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Invites people to a group by phone number, by GUID, or both. Each array is comma-joined, and
	 * a null array becomes an empty string. The query always carries type=1.
	 */
	public CustomGroupInviteMemberResult customGroupInviteMember(String userGUID, String groupGUID, String[] TELs,
			String[] GUIDs, String password) {
		CustomGroupInviteMemberResult result = new CustomGroupInviteMemberResult();
		String TELString = "";
		// The null check lets callers invite only by GUID or only by phone. With TELs null and
		// GUIDs {"g1","g2"}, the query ends with memGUIDs=g1,g2&TELs=.
		if (TELs != null) {
			for (int i = 0; i < TELs.length; i++) {
				if (i != 0) {
					TELString += ",";
				}
				TELString += TELs[i];
			}
		}

		String GUIDString = "";
		if (GUIDs != null) {
			for (int i = 0; i < GUIDs.length; i++) {
				if (i != 0) {
					GUIDString += ",";
				}
				GUIDString += GUIDs[i];
			}
		}

		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/updateCustomGroupUser?type=1&GUID=" + userGUID
				+ "&groupGUID=" + groupGUID + "&memGUIDs=" + GUIDString + "&TELs=" + TELString;
		// Unlike multiTELSearch, the joined lists go in the URL of a GET rather than a POST form.
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		Log.e("UMSInteractive", "UMSInteractive" + json);
		if (json == null) {
			// 1、获取失败
			result.setResult(CustomGroupInviteMemberResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "custom group invite member fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(CustomGroupInviteMemberResult.UNKNOWN_ERROR);
					// UNKNOWN_ERROR is set first, and then errorMessage is required. If the key is
					// missing, getString throws and the catch replaces the status with
					// SERVER_RESPONSE_FORMAT_ERROR.
					result.setErrorMessage(json.getString("errorMessage"));
					ELog.e(TAG, "custom group invite member fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(CustomGroupInviteMemberResult.SUCCESS);
					ELog.i(TAG, "custom group invite member success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(CustomGroupInviteMemberResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Lets an admin approve or reject one user's application to a group. The applicant goes into
	 * userGUID and the admin into GUID, and the decision is sent as type=1 to approve or type=0 to
	 * reject.
	 */
	public ProcessCustomGroupRequestResult processCustomGroupRequest(String adminGUID, String groupGUID,
			String userGUID, boolean pass, String password) {
		ProcessCustomGroupRequestResult result = new ProcessCustomGroupRequestResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/customGroupApplicationConfirm?userGUID=" + userGUID
				+ "&groupGUID=" + groupGUID + "&GUID=" + adminGUID + "&type=" + (pass ? 1 : 0);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(ProcessCustomGroupRequestResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "process custom group request fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(ProcessCustomGroupRequestResult.UNKNOWN_ERROR);
					ELog.e(TAG, "process custom group request fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(ProcessCustomGroupRequestResult.SUCCESS);
					ELog.i(TAG, "process custom group request success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(ProcessCustomGroupRequestResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Accepts or declines an invitation to a group, sending type=1 or 0. The nickName is passed
	 * along so that the user can choose a display name in the group on accepting.
	 */
	public ProcessCustomGroupInviteResult processCustomGroupInvite(String userGUID, String groupGUID, boolean pass, String nickName,
			String password) {
		ProcessCustomGroupInviteResult result = new ProcessCustomGroupInviteResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/customGroupInvitationConfirm?userGUID=" + userGUID
				+ "&groupGUID=" + groupGUID + "&type=" + (pass ? 1 : 0) + "&nickName=" + nickName ;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(ProcessCustomGroupInviteResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "process custom group invite fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(ProcessCustomGroupInviteResult.UNKNOWN_ERROR);
					ELog.e(TAG, "process custom group invite fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(ProcessCustomGroupInviteResult.SUCCESS);
					ELog.i(TAG, "process custom group invite success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(ProcessCustomGroupInviteResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Creates a group with a multipart POST. The form holds the creator's GUID, type, name,
	 * description and the comma-joined initial members under memTELS and memGUIDS. An optional
	 * image goes in a file part.
	 */
	public CreateCustomGroupResult createCustomGroup(String userGUID, String type, String title, String description,
			String imageFormat, byte[] imageData, String[] TELs, String[] GUIDs, String password) {
		CreateCustomGroupResult result = new CreateCustomGroupResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/createCustomGroup";
		Log.d("url", "url=" + url);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GUID", userGUID);
		params.put("type", type);
		params.put("name", title);
		params.put("description", description);
		String TELString = "";
		if (TELs != null) {
			for (int i = 0; i < TELs.length; i++) {
				if (i != 0) {
					TELString += ",";
				}
				TELString += TELs[i];
			}
		}

		params.put("memTELS", TELString);
		String GUIDString = "";
		if (GUIDs != null) {
			for (int i = 0; i < GUIDs.length; i++) {
				if (i != 0) {
					GUIDString += ",";
				}
				GUIDString += GUIDs[i];
			}
		}
		params.put("memGUIDS", GUIDString);

		HashMap<String, Pair<String, byte[]>> multipartData = new HashMap<String, Pair<String, byte[]>>();
		// The image part is added only when bytes are given. Without an image, the POST goes out
		// with an empty file map, not with a null one.
		if (imageData != null) {
			multipartData.put("imgFile", new Pair<String, byte[]>("imgFile." + imageFormat, imageData));
		}

		// 执行HTTP Post请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params, multipartData);
		Log.d("url", "json=" + json);
		if (json == null) {
			// 1、获取失败
			result.setResult(CreateCustomGroupResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "create custom group fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(CreateCustomGroupResult.UNKNOWN_ERROR);
					result.setErrorMessage(json.getString("errorMessage"));
					ELog.e(TAG, "create custom group fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(CreateCustomGroupResult.SUCCESS);
					ELog.i(TAG, "create custom group success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(CreateCustomGroupResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Edits a group's name, description or image with a multipart POST. Only the fields the caller
	 * supplies are sent.
	 */
	public UpdateCustomGroupInfoResult updateCustomGroupInfo(String userGUID, String groupGUID, String title,
			String description, String imageFormat, byte[] imageData, String password) {
		UpdateCustomGroupInfoResult result = new UpdateCustomGroupInfoResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/updateCustomGroupInfo";

		HashMap<String, String> params = new HashMap<String, String>();
		// The form key GUID carries the group's GUID here. The userGUID argument is not added to
		// the request.
		params.put("GUID", groupGUID);
		// A null title or description leaves its key out of the form entirely, so just the changed
		// fields go to the server. A null imageData leaves out the file part in the same way.
		if (title != null) {
			params.put("name", title);
		}
		if (description != null) {
			params.put("description", description);
		}

		HashMap<String, Pair<String, byte[]>> multipartData = new HashMap<String, Pair<String, byte[]>>();
		if (imageData != null) {
			multipartData.put("imgFile", new Pair<String, byte[]>("imgFile." + imageFormat, imageData));
		}

		// 执行HTTP Post请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params, multipartData);
		if (json == null) {
			// 1、获取失败
			result.setResult(UpdateCustomGroupInfoResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "update custom group fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(UpdateCustomGroupInfoResult.UNKNOWN_ERROR);
					ELog.e(TAG, "update custom group fail UNKNOWN_ERROR");
				} else {
					// 3、获取成功，获取成功
					result.setResult(UpdateCustomGroupInfoResult.SUCCESS);
					ELog.i(TAG, "update custom group success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(UpdateCustomGroupInfoResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Applies to join a group, passing the caller's type code straight through. Only isSuccess 1
	 * is success.
	 */
	public RequestJoinCustomGroupResult requestJoinCustomGroup(String userGUID, String groupGUID, String password, int type) {
		RequestJoinCustomGroupResult result = new RequestJoinCustomGroupResult();
		// 设置URL

		String url = ServerConfigure.getInstance().getUMSURL() + "/customGroupUserApplication?userGUID=" + userGUID
				+ "&groupGUID=" + groupGUID+"&type="+type;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(RequestJoinCustomGroupResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "request to join custom group fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// A reply of isSuccess 9 is copied into the result as the raw number 9, so
					// callers can tell it apart from the UNKNOWN_ERROR used for any other non-1
					// value.
					if (json.getInt("isSuccess") == 9) {
						result.setResult(9);
					} else {
						// 2、获取成功，但获取失败，服务器端返回失败
						result.setResult(RequestJoinCustomGroupResult.UNKNOWN_ERROR);
					}
					ELog.e(TAG, "request to join custom group fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(RequestJoinCustomGroupResult.SUCCESS);
					ELog.i(TAG, "request to join custom group success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(RequestJoinCustomGroupResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	public UpdateNickNameInCustomGroupResult updateNickNameInCustomGroup(String userGUID, String groupGUID, String nickName,
			String password) {
		UpdateNickNameInCustomGroupResult result = new UpdateNickNameInCustomGroupResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/updateCustomGroupUserNickName?userGUID=" + userGUID
				+ "&groupGUID=" + groupGUID + "&nickName=" + nickName;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(UpdateNickNameInCustomGroupResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "request to update nick name in custom group fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(UpdateNickNameInCustomGroupResult.UNKNOWN_ERROR);
					ELog.e(TAG, "request to update nick name in custom group fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(UpdateNickNameInCustomGroupResult.SUCCESS);
					ELog.i(TAG, "request to update nick name in custom group success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(UpdateNickNameInCustomGroupResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Asks whether the user's account is bound to a set-top-box account. If it is, the method
	 * returns the STB user and the binding record for the phone number the app has stored. The
	 * result distinguishes a server error from "no binding".
	 */
	public GetUmsBindedAccountResult getBindedAccount(String userGUID, String password) {
		GetUmsBindedAccountResult result = new GetUmsBindedAccountResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getBindedUser?userGUID=" + userGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		Log.i(TAG, "getBindedAccount=" + json);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetUmsBindedAccountResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "getBindedAccount fail");
		} else {
			try {
				int isSuccess = json.getInt("isSuccess");
				// isSuccess -1 means failure, 0 means the lookup worked but no binding exists, and
				// any other value is taken as bound. This endpoint therefore cannot reuse the "!=
				// 1" check the other methods use.
				if (isSuccess == -1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GetUmsBindedAccountResult.UNKNOWN_ERROR);
					ELog.e(TAG, "getBindedAccount fail");
				} else if (isSuccess == 0) {
					result.setHasBindedAccount(false);
					result.setResult(GetUmsBindedAccountResult.SUCCESS);
					ELog.e(TAG, "has no binded accout");
				} else {
					// 设置用户信息
					GetUmsBindedAccountResult.STBUserJsonBean stu = new GetUmsBindedAccountResult.STBUserJsonBean();
					stu.setName(json.getJSONObject("STBUserJson").getString("name"));
					stu.setGUID(json.getJSONObject("STBUserJson").getString("GUID"));
					stu.setImageUrl(json.getJSONObject("STBUserJson").getString("imageUrl"));
					result.setSTBUserJson(stu);
					result.setHasBindedAccount(true);

					// getJSONArray throws when ClientUserArray is missing, so a bound reply
					// without it becomes a format error. That happens even though the STB user
					// fields have already been set on the result.
					JSONArray clientUserArray = json.getJSONArray("ClientUserArray");
					if (clientUserArray != null) {
						for(int i = 0; i < clientUserArray.length(); i++){
							// Only the entry whose TEL equals the stored user phone number is
							// kept, and the search stops at the first match. The list is created
							// only on a match, so with no match clientUserArray is never assigned.
							// A null stored number throws NullPointerException here, which the
							// JSONException handler does not catch.
							if (AppConfig.getInstance(null).getUserTel().equals(clientUserArray.getJSONObject(i).getString("TEL"))){
								GetUmsBindedAccountResult.ClientUserArrayBean um = new GetUmsBindedAccountResult.ClientUserArrayBean();
								um.setTEL(clientUserArray.getJSONObject(i).getString("TEL"));
								um.setIsMainClient(clientUserArray.getJSONObject(i).getInt("isMainClient"));
								um.setReceiveMessageWhenOffline(clientUserArray.getJSONObject(i).getInt("receiveMessageWhenOffline"));
								result.setClientUserArray(new ArrayList<GetUmsBindedAccountResult.ClientUserArrayBean>());
								result.getClientUserArray().add(um);
								break;
							}
						}
					}

					result.setResult(GetUmsBindedAccountResult.SUCCESS);
					ELog.i(TAG, "rgetBindedAccount success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetUmsBindedAccountResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Lists all client accounts bound to a given STB user. The request passes that STB GUID beside
	 * the caller's GUID, and there is no server status check.
	 */
	public GetBindedAccountResultTV getBindedAccountByTV(String userGUID, String STBUserGUID) {
		GetBindedAccountResultTV result = new GetBindedAccountResultTV();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getBindedUser?userGUID=" + userGUID + "&STBUserGUID="
				+ STBUserGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetBindedAccountResultTV.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "getBindedAccount fail");
		} else {
			// SUCCESS is set before parsing starts. A JSONException afterwards overwrites it with
			// the format error, but users parsed up to that point stay in the list. A reply
			// without ClientUserArray stays SUCCESS with the list unassigned.
			try {
				// 3、获取成功，获取成功
				result.setResult(GetBindedAccountResultTV.SUCCESS);
				if (json.has("ClientUserArray")) {
					JSONArray users = json.getJSONArray("ClientUserArray");
					result.setList(new ArrayList<UMSUser>());
					for (int i = 0; i < users.length(); i++) {
						UMSUser u = new UMSUser();
						result.getList().add(u);

						JSONObject jsonObject = users.getJSONObject(i);
						u.setUserName(jsonObject.getString("name"));
						u.setUserGUID(jsonObject.getString("GUID"));
						u.setIconUrl(jsonObject.getString("imageUrl"));

						u.setIsMainClient(jsonObject.getInt("isMainClient"));

						if (jsonObject.has("TEL")) {
							u.setTEL(jsonObject.getString("TEL"));
						}
					}
				}

			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetBindedAccountResultTV.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Binds the client user to the STB user identified by otherUserGUID. For this endpoint status
	 * 0 means success, and any other status is UNKNOWN_ERROR. Unlike bindUMSAccount, it gives no
	 * message for particular codes.
	 */
	public BindAccountResult bindAccount(String userGUID, String password, String otherUserGUID) {
		BindAccountResult result = new BindAccountResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/bindUser?STBUserGUID=" + otherUserGUID
				+ "&clientUserGUID=" + userGUID;
		// 执行HTTP GET请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(BindAccountResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "bindAccount fail");
		} else {
			try {
				// status is compared with 0 here, the reverse of dissolveCustomGroup, where 1 is
				// success.
				if (json.getInt("status") != 0) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(BindAccountResult.UNKNOWN_ERROR);
					ELog.e(TAG, "bindAccount fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(BindAccountResult.SUCCESS);
					ELog.i(TAG, "bindAccount success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(BindAccountResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}
	/**
	 * Removes the user's binding by user GUID alone, with status 0 as success. unBindUMSAccount
	 * reaches the same path with the STB identifier added.
	 */
	public UnbindAccountResult unbindAccount(String userGUID, String password) {
		UnbindAccountResult result = new UnbindAccountResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/unbindUser?userGUID=" + userGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(UnbindAccountResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "unbindAccount fail");
		} else {
			try {
				if (json.getInt("status") != 0) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(UnbindAccountResult.UNKNOWN_ERROR);
					ELog.e(TAG, "unbindAccount fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(UnbindAccountResult.SUCCESS);
					ELog.i(TAG, "unbindAccount success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(UnbindAccountResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Turns delivery of messages from bound users on or off, sending receive=1 or 0. Only
	 * isSuccess 1 is success.
	 */
	public SetReceiveBindedUserMessageResult setReceiveBindedUserMessage(String userGUID, String password, boolean receive) {
		SetReceiveBindedUserMessageResult result = new SetReceiveBindedUserMessageResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/setReceiveBindedUserMessage?userGUID=" + userGUID + "&receive="
				+ (receive ? 1 : 0);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(SetReceiveBindedUserMessageResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "setReceiveBindedUserMessage fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(SetReceiveBindedUserMessageResult.UNKNOWN_ERROR);
					ELog.e(TAG, "setReceiveBindedUserMessage fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(SetReceiveBindedUserMessageResult.SUCCESS);
					ELog.i(TAG, "setReceiveBindedUserMessage success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(SetReceiveBindedUserMessageResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Removes a binding identified by both sides. STBGUID goes out as STBUserCardNum and tel as
	 * userGUID. Status 0 is success.
	 */
	public UnBindDMSAccountResult unBindUMSAccount(String tel,String STBGUID) {
		UnBindDMSAccountResult result = new UnBindDMSAccountResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/unbindUser?STBUserCardNum=" + STBGUID +"&userGUID="+tel;
		Log.i(TAG,"UnBindDMSAccountResult url="+url);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		Log.i(TAG,"UnBindDMSAccountResult json="+json);
		if (json == null) {
			// 1、获取失败
			result.setResult(UnBindDMSAccountResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "unBindDMSAccount fail");
		} else {
			try {
				if (json.getInt("status") != 0) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(UnBindDMSAccountResult.UNKNOWN_ERROR);
					// errorMessage is mandatory on failure. If it is missing, getString throws and
					// the status becomes a format error. A present but empty message is not
					// copied, which leaves the result's message as it started.
					String message =json.getString("errorMessage");
					if (message!=null&&message.length()>0)
						result.setErrorMessage(message);
					ELog.e(TAG, "unBindDMSAccount fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(UnBindDMSAccountResult.SUCCESS);
					ELog.i(TAG, "unBindDMSAccount success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(UnBindDMSAccountResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Reads the device token the server holds for the user. On isSuccess 1 the token is required;
	 * if it is missing, the result is a format error and no token is set.
	 */
	public GetDeviceTokenResult getDeviceToken(String userGUID, String password) {
		GetDeviceTokenResult result = new GetDeviceTokenResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getUserDeviceToken?userGUID=" + userGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(GetDeviceTokenResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "getDeviceToken fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GetDeviceTokenResult.UNKNOWN_ERROR);
					ELog.e(TAG, "getDeviceToken fail");
				} else {
					// 3、获取成功，获取成功
					result.setCurrentDeviceToken(json.getString("deviceToken"));
					result.setResult(GetDeviceTokenResult.SUCCESS);
					ELog.i(TAG, "getDeviceToken success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetDeviceTokenResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Requests the same getUserDeviceToken path as getDeviceToken, with only userGUID in the
	 * query. It sets the status from isSuccess and reads no other field of the body.
	 */
	public SaveDeviceTokenResult saveDeviceTokenResult(String userGUID, String password, String token) {

		SaveDeviceTokenResult result = new SaveDeviceTokenResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getUserDeviceToken?userGUID="
				+ userGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(SaveDeviceTokenResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "saveDeviceTokenResult fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(SaveDeviceTokenResult.UNKNOWN_ERROR);
					ELog.e(TAG, "saveDeviceTokenResult fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(SaveDeviceTokenResult.SUCCESS);
					ELog.i(TAG, "saveDeviceTokenResult success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(SaveDeviceTokenResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}
	/**
	 * Marks another user as collected. This endpoint is not checked for a success flag: any
	 * parsable body with a numeric status gives SUCCESS, and the raw status is passed to the
	 * caller to interpret.
	 */
	public CollectUserResult collectUser(String userGUID, String targetID) {

		CollectUserResult result = new CollectUserResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/collectUser?userGUID="
				+ userGUID + "&targetUserGUID="+targetID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(SaveDeviceTokenResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "saveDeviceTokenResult fail");
		} else {
			try {
				// 3、获取成功，获取成功
				result.setResult(SaveDeviceTokenResult.SUCCESS);
				// A body without status throws here, after SUCCESS was set, and the catch replaces
				// it with the format error.
				result.setStatus(json.getInt("status"));
				ELog.i(TAG, "saveDeviceTokenResult success");
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(SaveDeviceTokenResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}
	/**
	 * Removes a user from the caller's collected users. It handles the response the same way as
	 * collectUser: the raw status comes back to the caller, and only a missing body or a missing
	 * status counts as an error.
	 */
	public CancleCollectUserResult canelCollectUser(String userGUID, String targetID) {

		CancleCollectUserResult result = new CancleCollectUserResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/cancleCollectUser?userGUID="
				+ userGUID + "&targetUserGUID="+targetID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(CancleCollectUserResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "saveDeviceTokenResult fail");
		} else {
			try {
				// 3、获取成功，获取成功
				result.setResult(CancleCollectUserResult.SUCCESS);
				result.setStatus(json.getInt("status"));
				ELog.i(TAG, "saveDeviceTokenResult success");
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(CancleCollectUserResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Removes a friendship between the two users. Only isSuccess 1 is success. The log texts refer
	 * to device tokens, but the request and result concern the friend deletion.
	 */
	public DeleteFriendResult deleteFriend(String userGUID, String opposingUserGUID) {
		DeleteFriendResult result = new DeleteFriendResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/deleteFriend?currentUserGUID=" + userGUID + "&opposingUserGUID="
				+ opposingUserGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(DeleteFriendResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "getDeviceToken fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(DeleteFriendResult.UNKNOWN_ERROR);
					ELog.e(TAG, "getDeviceToken fail");
				} else {
					// 3、获取成功，获取成功
					result.setResult(DeleteFriendResult.SUCCESS);
					ELog.i(TAG, "getDeviceToken success");
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(DeleteFriendResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}


	/**
	 * Searches users by phone number or keyword without a current-user GUID, returning entries
	 * ready for an alphabetical contact list. This one-argument overload is separate from the
	 * three-argument searchUser, which returns UMSUser objects.
	 */
	public GetFriendListToken searchUser(String tel) {
		GetFriendListToken getFriendListToken = new GetFriendListToken();
		// The keyword is put in by String.format into the %s slot, so the text is inserted
		// unchanged.
		String path = ServerConfigure.getInstance().getUMSURL()+"/searchUser?keyword=%s";
		path = String.format(path, tel);
		ELog.i("ums", "searchUser url= " + path);
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
		if (json == null) {
			getFriendListToken.setResult(GetFriendListToken.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "terminal searchUser fail");
		} else {
			try {
				if (json.getInt("isSuccess") == 1) {
					getFriendListToken.setResult(DeleteFriendResult.SUCCESS);
					ELog.i(TAG, "terminal searchUser success");

					JSONArray jsonArray = json.getJSONArray("users");
					List<FriendItemEntity> itemEntities = new ArrayList<>();
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							FriendItemEntity f = new FriendItemEntity();
							String name = item.getString("name");
							String pinYin = PinyinUtils.getPingYin(name);
							f.setPinYin(pinYin);
							// The index letter is the upper-cased first character of the pinyin.
							// "zhang" gives "Z", while a pinyin starting with a digit or symbol,
							// such as "1abc", falls to the "#" group. If getPingYin returns an
							// empty string, substring throws StringIndexOutOfBoundsException,
							// which is not caught here.
							String Fpinyin = pinYin.substring(0, 1).toUpperCase();
							if (Fpinyin.matches("[A-Z]")) {
								f.setFirstPinYin(Fpinyin);
							} else {
								f.setFirstPinYin("#");
							}
							f.setName(name);
							f.setTel(item.getString("TEL"));
							f.setGuid(item.getString("GUID"));
							f.setType(item.getInt("type"));
							f.setImageUrl(item.getString("imageUrl"));
							f.setFriend(item.getInt("isFriend")==1 ? true:false);
							itemEntities.add(f);
						}
					}
					getFriendListToken.setItems(itemEntities);

				} else {
					getFriendListToken.setResult(DeleteFriendResult.UNKNOWN_ERROR);
					ELog.e(TAG, " searchUser fail");
				}
			} catch (JSONException e) {
				ELog.e(TAG, "searchUser JSON format error" + e);
				getFriendListToken.setResult(DeleteFriendResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}

		return getFriendListToken;
	}

	/**
	 * 批量获取用户信息
	 */
	public GuestsResult getMultipleUserInfo(String userGUIDArr) {
		// Sends the whole userGUIDArr string as one form field, userIds, in a POST with no files,
		// and returns guest items for a meeting. The caller is responsible for formatting the
		// string. Every item is given type "2".
		GuestsResult result = new GuestsResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getMultipleUserInfo";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userIds", userGUIDArr);

		// 执行HTTP Post请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params, null);
		Log.i(TAG, "getMultipleUserInfo json=" + json);
		if (json == null) {
			// 1、获取失败
			result.setResult(GuestsResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "getMultipleUserInfo fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GuestsResult.UNKNOWN_ERROR);
					ELog.e(TAG, "getMultipleUserInfo fail");
				} else {
					// 3、获取成功，获取成功
					// 设置用户信息
					result.setGuestsItems(new ArrayList<GuestsResult.GuestsItem>());
					result.setResult(GuestsResult.SUCCESS);
					ELog.i(TAG, "getMultipleUserInfo success");
					// SUCCESS and an empty list are set before userData is read. A body with no
					// userData, or with a JSON null there, returns success with no guests, while a
					// bad entry later on replaces the status with the format error.
					if (!json.isNull("userData")) {
						JSONArray jsonArr = json.getJSONArray("userData");
						for (int i = 0; i < jsonArr.length(); i++) {
							GuestsResult.GuestsItem item = new GuestsResult.GuestsItem();
							JSONObject jsonObject = jsonArr.getJSONObject(i);
							// Only an explicit isExisted false skips an entry. A missing or null
							// isExisted keeps it. For example, three entries with isExisted true,
							// false and absent give two guests.
							if(!jsonObject.isNull("isExisted")){
								if(!jsonObject.getBoolean("isExisted")){
									continue;
								}
							}
							item.setUid(jsonObject.getString("GUID"));
							item.setuName(jsonObject.getString("name"));
							item.setType("2");
							result.getGuestsItems().add(item);
						}
					}
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "getMultipleUserInfo JSON format error" + e);
				result.setResult(GuestsResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * 按机顶盒号批量获取用户信息
	 */
	public GuestsResult getMultipleUserInfoBySTBNum(String userGUIDArr) {
		// Like getMultipleUserInfo, but it looks users up by set-top-box number through the
		// STBNums field. Items are given type "6", and entries with no GUID are dropped.
		GuestsResult result = new GuestsResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getMultipleUserInfoBySTBNum";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("STBNums", userGUIDArr);

		// 执行HTTP Post请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params, null);
		Log.i(TAG, "json=" + json);
		if (json == null) {
			// 1、获取失败
			result.setResult(GuestsResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "getMultipleUserInfoBySTBNum fail");
		} else {
			try {
				if (json.getInt("isSuccess") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GuestsResult.UNKNOWN_ERROR);
					ELog.e(TAG, "getMultipleUserInfoBySTBNum fail");
				} else {
					result.setGuestsItems(new ArrayList<GuestsResult.GuestsItem>());
					result.setResult(GuestsResult.SUCCESS);
					if (!json.isNull("userData")) {
						JSONArray jsonArr = json.getJSONArray("userData");
						for (int i = 0; i < jsonArr.length(); i++) {
							GuestsResult.GuestsItem item = new GuestsResult.GuestsItem();

							JSONObject jsonObject = jsonArr.getJSONObject(i);
							if(!jsonObject.isNull("isExisted")){
								if(!jsonObject.getBoolean("isExisted")){
									continue;
								}
							}

							// These fields are read through JsonAnalyzer.getJsonString instead of
							// getString, so a missing GUID or name goes to that helper rather than
							// throwing JSONException here.
							item.setUid(JsonAnalyzer.getInstance().getJsonString(jsonObject, "GUID"));
							item.setuName(JsonAnalyzer.getInstance().getJsonString(jsonObject, "name"));
							// Keeps only entries with a non-empty GUID. An STB number the server
							// could not resolve to a user therefore produces no guest.
							if (item.getUid().length() > 0) {
								item.setType("6");
								result.getGuestsItems().add(item);
							}
						}
						ELog.i(TAG, "getMultipleUserInfoBySTBNum success");
					}
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "getMultipleUserInfoBySTBNum JSON format error" + e);
				result.setResult(GuestsResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Loads the monitor cameras the user can reach. For each camera it reads the serial number,
	 * device GUID, review and control rights, and an optional SIP address and device name. Success
	 * here is errCode 1.
	 */
	public UMSGetIpcInfoResult getIpcInfo(String userGUID) {
		UMSGetIpcInfoResult result = new UMSGetIpcInfoResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getMonitorCameraInfo?userGUID=" + userGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(UMSGetIpcInfoResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "getIpcInfo fail");
		} else {
			try {
				if (json.getInt("errCode") != 1) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(UMSGetIpcInfoResult.UNKNOWN_ERROR);
					ELog.e(TAG, "getIpcInfo fail");
				} else {
					result.setCount(json.getInt("dataSize"));
					JSONArray jsonArray = json.getJSONArray("data");
					// dataSize must equal the array length. With dataSize 3 and only two entries,
					// the result is a format error and no Ipc array is set, so callers never get
					// an array containing null slots.
					if (jsonArray.length() != result.getCount()) {
						// 2、获取成功，但返回的IPC数量和IPC列表大小不一致
						ELog.e(TAG, "ipc count not match json array");
						result.setResult(UMSGetIpcInfoResult.SERVER_RESPONSE_FORMAT_ERROR);
					} else {
						UMSGetIpcInfoResult.Ipc[] ipcArray = new UMSGetIpcInfoResult.Ipc[result.getCount()];
						for (int i = 0; i < result.getCount(); i++) {
							UMSGetIpcInfoResult.Ipc ipc = new UMSGetIpcInfoResult.Ipc();
							JSONObject ipcJsonObject = jsonArray.getJSONObject(i);

							ipc.setSn(ipcJsonObject.getString("serialNum"));
							// A missing or null reviewPower or controlPower means no permission,
							// and only the value 1 grants it. For example, reviewPower 2 gives
							// false.
							if (!ipcJsonObject.isNull("reviewPower")) {
								ipc.setReviewPower(ipcJsonObject.getInt("reviewPower") == 1);
							} else {
								ipc.setReviewPower(false);
							}
							if (!ipcJsonObject.isNull("controlPower")) {
								ipc.setControlPower(ipcJsonObject.getInt("controlPower") == 1);
							} else {
								ipc.setControlPower(false);
							}
							ipc.setDeviceGUID(ipcJsonObject.getString("deviceGUID"));
							// sipAddress and deviceName are optional. When absent, these setters
							// are not called, and the Ipc keeps its initial values for those
							// fields.
							if (ipcJsonObject.has("sipAddress")) {
								ipc.setSipAddress(ipcJsonObject.getString("sipAddress"));
							}
							if (ipcJsonObject.has("deviceName")) {
								ipc.setDeviceName(ipcJsonObject.getString("deviceName"));
							}

							ipcArray[i] = ipc;
						}
						result.setIpc(ipcArray);
						// 3、获取成功，获取成功
						result.setResult(UMSGetIpcInfoResult.SUCCESS);
						ELog.i(TAG, "getIpcInfo success");
					}
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(UMSGetIpcInfoResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Asks for the recording slices available for one day of a device. startTime must be a day
	 * string without a time part: the method adds T000000 for the start and T240000 for the end,
	 * so a day D becomes starttime=DT000000&endtime=DT240000.
	 */
	public GetValidReviewRangeResult getValidReviewRange(String guid,String startTime){
		GetValidReviewRangeResult result = new GetValidReviewRangeResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getValidReviewRange?guid="+guid
				+ "&starttime="+startTime+"T000000" +
				"&endtime="+startTime+"T240000";
		Log.i(TAG,"getValidReviewRange url:"+url);
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if(json!=null){
			Log.i(TAG,"getValidReviewRange url:"+json.toString());
		}
		if (json == null) {
			// 1、获取失败
			result.setResult(GetValidReviewRangeResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "getValidReviewRange fail");
		} else {
			Log.i(TAG,"getValidReviewRange json:"+json);
			try {
				// This endpoint reports success through the boolean success, not a number. On
				// failure the errorMessage is copied only when present and non-null.
				if (!json.getBoolean("success")) {
					// 2、获取成功，但获取失败，服务器端返回失败
					result.setResult(GetValidReviewRangeResult.UNKNOWN_ERROR);
					ELog.e(TAG, "getValidReviewRange fail");
					if(!json.isNull("errorMessage")){
						result.setErrorMessage(json.getString("errorMessage"));
					}
				} else {
					// 3、获取成功，获取成功
					result.setResult(GetValidReviewRangeResult.SUCCESS);
					ELog.i(TAG, "getValidReviewRange success");
					// SUCCESS is set before the slice list, baseUrl and count are read. A missing
					// key afterwards switches the status to the format error, but the catch for
					// IllegalArgumentException only logs and leaves the status already set.
					JSONArray jsonArray = json.getJSONArray("slice");
					List<GetValidReviewRangeResult.SliceBean> list = new ArrayList<GetValidReviewRangeResult.SliceBean>();
					for (int i = 0; i < jsonArray.length(); i ++){
						GetValidReviewRangeResult.SliceBean sliceBean = new GetValidReviewRangeResult.SliceBean();
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						sliceBean.setValidEndTime(jsonObject.getString("validEndTime"));
						sliceBean.setSig(jsonObject.getString("sig"));
						sliceBean.setValidStartTime(jsonObject.getString("validStartTime"));
						list.add(sliceBean);
					}
					result.setSlice(list);
					result.setBaseUrl(json.getString("baseUrl"));
					result.setCount(json.getInt("count"));
				}
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetValidReviewRangeResult.SERVER_RESPONSE_FORMAT_ERROR);
			} catch (IllegalArgumentException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "IllegalArgumentException JSON format error" + e);
			}
		}
		return result;
	}
	/**
	 * 绑定终端
	 */
	public BindDMSAccountResult bindUMSAccount(String stbGuid, String userGuid){
		// Binds a client user to an STB user at the same bindUser path as bindAccount, with status
		// 0 as success. It also gives a user-facing error text for failures.
		BindDMSAccountResult result = new BindDMSAccountResult();
		//设置URL
		String url = ServerConfigure.getInstance().getUMSURL() +  "/bindUser?STBUserGUID="
				+stbGuid+
				"&clientUserGUID="+userGuid;

		Log.i(TAG,"BindDMSAccountResult url:"+url);
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if(json!=null){
			Log.i(TAG,"BindDMSAccountResult url:"+json.toString());
		}
		if (json == null){
			result.setResult(BindDMSAccountResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "bindDMSAccount fail");
		} else {
			try {
				if (json.getInt("status") != 0){
					result.setResult(BindDMSAccountResult.UNKNOWN_ERROR);
					// status 4 gets the message that one number can bind only one terminal. Every
					// other non-zero status gets the generic binding-failed message. The server's
					// own error text is not read.
					if (4 == json.getInt("status")) {
						result.setErrorMessage("一个号码只能绑定一个终端");
					} else {
						result.setErrorMessage("绑定失败");
					}
					ELog.e(TAG, "bindDMSAccount fail");
				}else {
					result.setResult(BindDMSAccountResult.SUCCESS);
					ELog.i(TAG, "bindDMSAccount success");
				}
			}catch (JSONException e){
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(BindDMSAccountResult.SERVER_RESPONSE_FORMAT_ERROR);
			}

		}
		return result;
	}

    /**
     * Makes the given client the main number bound to an STB user. Every outcome carries a message
     * text: the server's message for status -1, a fixed success text for 0, and a fixed failure
     * text for any other status.
     */
    public GetMainBindedDMSAccountResult setMainBindedUMSAccount(String tel, String STBUserGUID){
    	GetMainBindedDMSAccountResult result = new GetMainBindedDMSAccountResult();
		//设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/updateMainBindUser?ClientUserGUID="+tel+
				"&STBUserGUID="+STBUserGUID;
		Log.i("ums",url);
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null){
			result.setResult(GetMainBindedDMSAccountResult.CS_INTERACTIVE_ERROR);
			result.setMessageResult("getMainBindedDMSAccount fail");
			ELog.e(TAG, "getMainBindedDMSAccount fail");
		} else {
			try{
				// The -1 branch requires errorMessage. If it is missing, the catch sets the format
				// error and a message built from the exception text instead.
				int isSuccess = json.getInt("status");
				if (-1 == isSuccess){
					//获取成功，但获取失败，服务器端返回失败
					result.setResult(GetMainBindedDMSAccountResult.UNKNOWN_ERROR);
					result.setMessageResult(json.getString("errorMessage"));
					ELog.e(TAG, "getMainBindedDMSAccount fail");
				} else if(isSuccess == 0){
					result.setMessageResult("更换主号码成功");
					result.setResult(GetMainBindedDMSAccountResult.SUCCESS);
					ELog.i(TAG, "getBindedDMSAccount success");
				}else{
					result.setMessageResult("更换主号码失败");
					result.setResult(GetMainBindedDMSAccountResult.UNKNOWN_ERROR);
					ELog.i(TAG, "getBindedDMSAccount success");
				}
			}catch (JSONException e){
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(GetMainBindedDMSAccountResult.SERVER_RESPONSE_FORMAT_ERROR);
				result.setMessageResult("JSON format error" + e.getMessage());
			}
		}
		return result;
	}


	/**
	 * 获取用户服务地址
	 */
	public ServerAddressEntity getServerAddress() {
		// Fetches the list of service addresses from the central server, whose base URL is
		// getCenterUMSURL, not the getUMSURL used everywhere else. Each entry gives a host name,
		// an enabled flag, the host and three service paths.
		ServerAddressEntity baseResult = new ServerAddressEntity();
		// 设置URL
		String url = ServerConfigure.getInstance().getCenterUMSURL() + "/getServerAddress";
		Log.i("ums", url);
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			baseResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "getServerAddress fail");
		} else {
			ELog.i("ums", "getServerAddress json=" + json);
			try {
				// Only code 1 creates and fills the data list. With any other code, data stays
				// unassigned and no result status is set here, so callers need to check for a null
				// list as well as the status.
				if (json.getInt("code") == 1) {
					JSONArray jsonArray = json.getJSONArray("data");
					baseResult.setData(new ArrayList<ServerAddressEntity.DataBean>());
					for (int i = 0; i < jsonArray.length(); i++) {
						ServerAddressEntity.DataBean dataBean = new ServerAddressEntity.DataBean();
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						dataBean.setHostName(jsonObject.getString("hostName"));
						dataBean.setEnable(jsonObject.getBoolean("enable"));
						dataBean.setCpnspath(jsonObject.getString("cpnspath"));
						dataBean.setHost(jsonObject.getString("host"));
						dataBean.setCsmpath(jsonObject.getString("csmpath"));
						dataBean.setUmspath(jsonObject.getString("umspath"));
						baseResult.getData().add(dataBean);
					}
				}

			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				baseResult.setResult(ServerAddressEntity.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return baseResult;
	}
	/**
	 * STB地区信息（四川）
	 *
	 * @param STBUserGuidD
	 * @return
	 */
	public STBRegionInfoResult getSTBRegionInfoSichuan(String STBUserGuidD) {

		// Reads the bossAddr value for a set-top-box user. There is no server status check: any
		// parsable body with bossAddr gives SUCCESS, and a missing key gives the format error.
		STBRegionInfoResult result = new STBRegionInfoResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/getSTBRegionInfoSichuan?STBUserGuid=" + STBUserGuidD;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(SaveDeviceTokenResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "saveDeviceTokenResult fail");
		} else {
			try {
				// 3、获取成功，获取成功
				result.setResult(SaveDeviceTokenResult.SUCCESS);
				result.setBossAddr(json.getString("bossAddr"));
				ELog.i(TAG, "saveDeviceTokenResult success");
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(SaveDeviceTokenResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * 获取终端列表
	 */

	public STBRegionInfoResult getTerminalList(String userGUID) {

		// Requests the terminal list path for a user but parses the reply exactly as
		// getSTBRegionInfoSichuan does. It returns only the bossAddr field and SUCCESS, or the
		// format error when that key is missing.
		STBRegionInfoResult result = new STBRegionInfoResult();
		// 设置URL
		String url = ServerConfigure.getInstance().getUMSURL() + "/terminal/getTerminalList?userGUID=" + userGUID;
		// 执行HTTP Get请求并得到返回的JSON对象
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			// 1、获取失败
			result.setResult(SaveDeviceTokenResult.CS_INTERACTIVE_ERROR);
			ELog.e(TAG, "saveDeviceTokenResult fail");
		} else {
			try {
				// 3、获取成功，获取成功
				result.setResult(SaveDeviceTokenResult.SUCCESS);
				result.setBossAddr(json.getString("bossAddr"));
				ELog.i(TAG, "saveDeviceTokenResult success");
			} catch (JSONException e) {
				// 3、获取成功，返回的JSON格式错误
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(SaveDeviceTokenResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}
}
