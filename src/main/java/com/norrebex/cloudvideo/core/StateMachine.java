/*
 * Holds shared client state in one lazily created instance: the latest notification fetched by
 * GetNotificationService, lists of Handler subscribers per topic, a count of active activities, a
 * call-mode flag and the current call serial numbers. updateNotification stores each result and
 * posts a status code to the single global Handler. On a normal result it also passes the
 * friendship time, custom group changes, video call status and meeting call status to each list's
 * subscribers. A subscriber remembers the last value it was sent and receives a Message with that
 * value under the "data" key only when the value changes. Adding a subscriber inserts it by
 * priority and replays the stored notification to it at once.
 */
package com.norrebex.cloudvideo.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.services.GetNotificationService;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

public class StateMachine {
	private static final String TAG = "StateMachine";
	/**
	 * Created on the first getInstance call and swapped for a new object by reset.
	 */
	private static StateMachine instance;
	
	/**
	 * Last value given to updateNotification: null before the first update and after a null
	 * update. The add methods read it to replay the current state to a new subscriber.
	 */
	private GetNotificationResult lastNotification;
	
	/**
	 * Event codes posted to the global Handler as an int under the "data" key.
	 */
	public static final int GLOBAL_EVENT_DISCONNECT_FROM_PNS_SERVER = 1;
	public static final int GLOBAL_EVENT_ACCOUNT_LOGIN_ON_OTHER_DEVICE = 2;
	public static final int GLOBAL_EVENT_UNKOWN_ERROR_FROM_PNS = 3;
	public static final int GLOBAL_EVENT_PNS_CONNECT_OK = 4;
	
	/**
	 * Only one global Handler is held at a time; setGlobalMonitor replaces any previous one.
	 */
	private Handler globalMonitor;
	
	/**
	 * The null check runs under the class lock, so two threads making the first call at the same
	 * moment still create only one instance.
	 */
	public static StateMachine getInstance() {
		synchronized(StateMachine.class){
			if(instance == null){
				instance = new StateMachine();
			}
		}
		return instance;
	}
	
	private StateMachine() {
		ELog.i(TAG, "new instance");
	}
	
	/**
	 * Swaps in a fresh instance and carries over only activeActivityCount. The stored
	 * notification, global Handler, subscriber lists, call mode and serial numbers all start
	 * empty. Code that kept the old reference keeps using the old object.
	 */
	public void reset() {
		synchronized(StateMachine.class){
			StateMachine temp = new StateMachine();
			temp.activeActivityCount = instance.activeActivityCount;
			instance = temp;
		}
	}
	
	/**
	 * The notification is stored before any dispatch, so a subscriber added afterwards is replayed
	 * this value.
	 */
	public void updateNotification(GetNotificationResult notification) {
		lastNotification = notification;
		
		// A null result signals a disconnect. Result 7 maps to the login-elsewhere event and 5 to
		// the unknown-error event. Any other code counts as connected and is passed on to the
		// subscribers.
		if(notification == null){
			//这里需要区分是刚启动程序造成的null，还是网络中断造成的null
			notifyGlobalMonitor(GLOBAL_EVENT_DISCONNECT_FROM_PNS_SERVER);
		}else if(notification.getResult() == 7){
			notifyGlobalMonitor(GLOBAL_EVENT_ACCOUNT_LOGIN_ON_OTHER_DEVICE);
		}else if(notification.getResult() == 5){
			notifyGlobalMonitor(GLOBAL_EVENT_UNKOWN_ERROR_FROM_PNS);
		}else{
			// Only this branch reaches the subscriber lists. Each list's own lock is held while it
			// is walked, so an add or remove cannot change the list mid-loop. Each notify call
			// decides on its own whether the value is new enough to send.
			notifyGlobalMonitor(GLOBAL_EVENT_PNS_CONNECT_OK);
			synchronized(friendShipModificationMonitors){
				for(FriendShipModificationMonitor monitor : friendShipModificationMonitors){
					notifyMonitorFriendShipModified(monitor,notification.getLastFriendshipModifyTime());
				}
			}
			synchronized(customGroupModificationMonitors){
				for(CustomGroupStatusMonitor monitor : customGroupModificationMonitors){
					notifyMonitorCustomGroupModified(monitor, notification.getCustomGroupModifications());
				}
			}
			synchronized(videoCallStatusMonitors){
				for(VideoCallStatusMonitor monitor : videoCallStatusMonitors){
					notifyMonitorVideoCallStatusChanged(monitor, notification.getVideoCallStatus());
				}
			}
			synchronized(meetingCallStatusMonitors){
				for(MeetingCallStatusMonitor monitor : meetingCallStatusMonitors){
					notifyMonitorMeetingCallStatusChanged(monitor, notification.getMeetingCallStatus());
				}
			}
		}
	}
	
	/**
	 * The service is found by this class-name string, so the string must stay in step with
	 * GetNotificationService's full name. If it drifts, the running service is never detected.
	 */
	public void startNotificationMonitor(Context context){
		ELog.i(TAG, "startNotificationMonitor");
		
		if(!BuildUtils.isServiceExisted(context, "com.norrebex.cloudvideo.services.GetNotificationService"))
		{
			Intent serviceIntent = new Intent(context,GetNotificationService.class);
			context.startService(serviceIntent);
		}
	}
	
	/**
	 * stopService is called only when the name check finds the service running.
	 */
	public void stopNotificationMonitor(Context context){
		ELog.i(TAG, "stopNotificationMonitor");
		if(BuildUtils.isServiceExisted(context, "com.norrebex.cloudvideo.services.GetNotificationService"))
		{
			Intent serviceIntent = new Intent(context,GetNotificationService.class);
			context.stopService(serviceIntent);
		}
	}
	
	/**
	 * With no Handler set, the event is dropped, not queued, so events raised before
	 * setGlobalMonitor are lost. The Message is handled on the Handler's thread.
	 */
	private void notifyGlobalMonitor(int result){
		if(globalMonitor != null){
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("data", result);
			message.setData(bundle);
			
			globalMonitor.sendMessage(message);
		}
	}
	
	public void setGlobalMonitor(Handler handler) {
		globalMonitor = handler;
	}
	
	/**
	 * After this call, global events are dropped until a new Handler is set.
	 */
	public void removeGlobalMonitor() {
		globalMonitor = null;
	}
	
	/*
	 * friendShip modification monitor
	 */
	private static class FriendShipModificationMonitor extends BaseMonitor{
		/**
		 * Starts at -1 so the first replay is always sent. For example, a subscriber added before
		 * any notification gets 0, which differs from -1.
		 */
		private long lastModifyTime = -1;

		public long getLastModifyTime() {
			return lastModifyTime;
		}

		public void setLastModifyTime(long lastModifyTime) {
			this.lastModifyTime = lastModifyTime;
		}
		
	}
	private ArrayList<FriendShipModificationMonitor> friendShipModificationMonitors = new ArrayList<FriendShipModificationMonitor>();
	/**
	 * The new time is stored before sending, so repeating the same time later sends nothing.
	 */
	private void notifyMonitorFriendShipModified(FriendShipModificationMonitor monitor, long newModifyTime){
		if(monitor.getLastModifyTime() == newModifyTime)
			return;
		monitor.setLastModifyTime(newModifyTime);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putLong("data", newModifyTime);
		message.setData(bundle);
		
		monitor.getHandler().sendMessage(message);
	}
	
	/**
	 * Returns false only when the monitor is reserved and the list already starts with a reserved
	 * monitor. The replay happens while the list lock is held.
	 */
	public boolean addMonitorOfFriendShipModification(Handler handler, int priority, boolean reserved) {
		boolean result = true;
		synchronized(friendShipModificationMonitors){
			FriendShipModificationMonitor monitor = new FriendShipModificationMonitor();
			monitor.setHandler(handler);
			monitor.setPriority(priority);
			monitor.setReserved(reserved);
			if(BaseMonitor.addToArrayByPriority(monitor, friendShipModificationMonitors)){
				notifyMonitorFriendShipModified(monitor, lastNotification == null ? 0 : lastNotification.getLastFriendshipModifyTime());
			}else
				result = false;
		}
		
		return result;
	}
	
	/**
	 * Handlers are compared by reference and only the first match is removed. The break is
	 * required because removing from an ArrayList inside a for-each loop would throw
	 * ConcurrentModificationException on the next step. A Handler added twice needs two calls to
	 * remove.
	 */
	public void removeMonitorOfFriendShipModification(Handler handler) {
		
		synchronized(friendShipModificationMonitors){
			for(FriendShipModificationMonitor monitor : friendShipModificationMonitors){
				if(monitor.getHandler() == handler){
					friendShipModificationMonitors.remove(monitor);
					break;
				}
			}
		}
	}
	
	/*
	 * custom group modification monitor
	 */
	private static class CustomGroupStatusMonitor extends BaseMonitor{
		/**
		 * A null groupType or groupGUID matches every change in the filter of
		 * notifyMonitorCustomGroupModified.
		 */
		private String groupType;
		private String groupGUID;
		
		/**
		 * Starts as an empty list. A new subscriber whose filter matches nothing yields an empty
		 * list, which compares equal, so no first message is sent.
		 */
		private ArrayList<GetNotificationResult.CustomGroupModification> modifications = new ArrayList<GetNotificationResult.CustomGroupModification>();
		
		public String getGroupType() {
			return groupType;
		}
		public void setGroupType(String groupType) {
			this.groupType = groupType;
		}
		public String getGroupGUID() {
			return groupGUID;
		}
		public void setGroupGUID(String groupGUID) {
			this.groupGUID = groupGUID;
		}
		public ArrayList<GetNotificationResult.CustomGroupModification> getModifications() {
			return modifications;
		}
		public void setModifications(
				ArrayList<GetNotificationResult.CustomGroupModification> modifications) {
			this.modifications = modifications;
		}
	}
	private ArrayList<CustomGroupStatusMonitor> customGroupModificationMonitors = new ArrayList<CustomGroupStatusMonitor>();
	
	/**
	 * Compares the two lists ignoring order, using equals both ways. Two nulls are equal, and one
	 * null is not. Duplicates are not counted: [a,a,b] and [a,b,b] have the same size and each
	 * item appears in the other list, so they compare equal.
	 */
	public boolean isCustomGroupModificationEqual(
			ArrayList<GetNotificationResult.CustomGroupModification> m1,
			ArrayList<GetNotificationResult.CustomGroupModification> m2) {
		boolean result = true;
		if((m1 == null) && (m2 == null))
			result = true;
		else if((m1 == null) || (m2 == null))
			result = false;
		else if(m1.size() != m2.size())
			return false;
		else{
			for(GetNotificationResult.CustomGroupModification mod1 : m1){
				boolean hasEqualItem = false;
				for(GetNotificationResult.CustomGroupModification mod2 : m2){
					if(mod1.equals(mod2)){
						hasEqualItem = true;
						break;
					}
				}
				if(!hasEqualItem)
					return false;
			}
			
			for(GetNotificationResult.CustomGroupModification mod2 : m2){
				boolean hasEqualItem = false;
				for(GetNotificationResult.CustomGroupModification mod1 : m1){
					if(mod1.equals(mod2)){
						hasEqualItem = true;
						break;
					}
				}
				if(!hasEqualItem)
					return false;
			}
		}
		
		return result;
	}
	
	/**
	 * A null list returns at once and keeps the previous state. Otherwise only changes that match
	 * the monitor's type and GUID are kept. The filtered list is sent only if it differs from the
	 * last one. The list that is stored is the same object placed in the Bundle.
	 */
	private void notifyMonitorCustomGroupModified(CustomGroupStatusMonitor monitor, List<GetNotificationResult.CustomGroupModification> modifies) {
		if(modifies == null)
			return;
		ArrayList<GetNotificationResult.CustomGroupModification> list = new ArrayList<GetNotificationResult.CustomGroupModification>();
		for(GetNotificationResult.CustomGroupModification temp : modifies){
			if(monitor.getGroupType() != null){
				if(!monitor.getGroupType().equals(temp.getGroupType()))
					continue;
			}
			if(monitor.getGroupGUID() != null){
				if(!monitor.getGroupGUID().equals(temp.getGroupId()))
					continue;
			}
			list.add(temp);
		}
		
		if(isCustomGroupModificationEqual(monitor.getModifications(), list))
			return;
		
		monitor.setModifications(list);
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data", list);
		message.setData(bundle);
		
		monitor.getHandler().sendMessage(message);
	}
	
	/**
	 * The groupType comes before groupGUID in this parameter list, the reverse of the order of the
	 * setter calls below.
	 */
	public boolean addMonitorOfCustomGroupStatus(String groupType, String groupGUID, Handler handler, int priority, boolean reserved){
		boolean result = true;
		
		synchronized(customGroupModificationMonitors){
			CustomGroupStatusMonitor monitor = new CustomGroupStatusMonitor();
			monitor.setGroupGUID(groupGUID);
			monitor.setGroupType(groupType);
			monitor.setHandler(handler);
			monitor.setPriority(priority);
			monitor.setReserved(reserved);
			if(BaseMonitor.addToArrayByPriority(monitor, customGroupModificationMonitors)){
				notifyMonitorCustomGroupModified(monitor,lastNotification == null ? null : lastNotification.getCustomGroupModifications());
			}else
				result = false;
		}
		
		return result;
	}
	
	public void removeMonitorOfCustomGroupStatus(Handler handler) {
		
		synchronized(customGroupModificationMonitors){
			for(CustomGroupStatusMonitor monitor : customGroupModificationMonitors){
				if(monitor.getHandler() == handler){
					customGroupModificationMonitors.remove(monitor);
					break;
				}
			}
		}
	}
	
	/*
	 * video call status monitor
	 */
	private static class VideoCallStatusMonitor extends  BaseMonitor{
		/**
		 * Last status sent to this subscriber, compared with equals to skip repeats.
		 */
		private GetNotificationResult.VideoCallStatus videoCallStatus;

		public GetNotificationResult.VideoCallStatus getVideoCallStatus() {
			return videoCallStatus;
		}

		public void setVideoCallStatus(GetNotificationResult.VideoCallStatus videoCallStatus) {
			this.videoCallStatus = videoCallStatus;
		}
		
	}
	
	private ArrayList<VideoCallStatusMonitor> videoCallStatusMonitors = new ArrayList<VideoCallStatusMonitor>();
	
	/**
	 * A null status is ignored, so the subscriber keeps its last value instead of being cleared.
	 */
	public void notifyMonitorVideoCallStatusChanged(VideoCallStatusMonitor monitor, GetNotificationResult.VideoCallStatus videoCallStatus) {
		if(videoCallStatus == null)
			return;
		if((monitor.getVideoCallStatus() != null)&&(monitor.getVideoCallStatus().equals(videoCallStatus)))
			return;
		monitor.setVideoCallStatus(videoCallStatus);
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", videoCallStatus);
		message.setData(bundle);
		
		monitor.getHandler().sendMessage(message);
	}
	
	/**
	 * With no stored notification, null is passed, so the new subscriber gets no message until a
	 * real status arrives.
	 */
	public boolean addMonitorOfVideoCallStatus(Handler handler, int priority, boolean reserved){
		boolean result = true;
		
		synchronized(videoCallStatusMonitors){
			VideoCallStatusMonitor monitor = new VideoCallStatusMonitor();
			monitor.setHandler(handler);
			monitor.setPriority(priority);
			monitor.setReserved(reserved);
			if(BaseMonitor.addToArrayByPriority(monitor, videoCallStatusMonitors)){
				notifyMonitorVideoCallStatusChanged(monitor,lastNotification == null ? null : lastNotification.getVideoCallStatus());
			}else
				result = false;
		}
		
		return result;
	}
	
	public void removeMonitorOfVideoCallStatus(Handler handler) {
		
		synchronized(videoCallStatusMonitors){
			for(VideoCallStatusMonitor monitor : videoCallStatusMonitors){
				if(monitor.getHandler() == handler){
					videoCallStatusMonitors.remove(monitor);
					break;
				}
			}
		}
	}
	
	/*
	 * meeting call status monitor
	 */
	private static class MeetingCallStatusMonitor extends BaseMonitor{
		/**
		 * Last meeting status sent to this subscriber, compared with equals to skip repeats.
		 */
		private GetNotificationResult.MeetingCallStatus meetingCallStatus;

		public GetNotificationResult.MeetingCallStatus getMeetingCallStatus() {
			return meetingCallStatus;
		}

		public void setMeetingCallStatus(GetNotificationResult.MeetingCallStatus meetingCallStatus) {
			this.meetingCallStatus = meetingCallStatus;
		}
		
	}
	
	private ArrayList<MeetingCallStatusMonitor> meetingCallStatusMonitors = new ArrayList<MeetingCallStatusMonitor>();
	
	/**
	 * Follows the same rules as the video version: null is ignored and an equal status is not
	 * resent.
	 */
	public void notifyMonitorMeetingCallStatusChanged(MeetingCallStatusMonitor monitor, GetNotificationResult.MeetingCallStatus meetingCallStatus) {
		if(meetingCallStatus == null)
			return;
		if((monitor.getMeetingCallStatus() != null)&&(monitor.getMeetingCallStatus().equals(meetingCallStatus)))
			return;
		
		monitor.setMeetingCallStatus(meetingCallStatus);
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", meetingCallStatus);
		message.setData(bundle);
		
		monitor.getHandler().sendMessage(message);
	}
	
	/**
	 * With no stored notification, nothing is replayed to the new subscriber.
	 */
	public boolean addMonitorOfMeetingCallStatus(Handler handler, int priority, boolean reserved){
		boolean result = true;
		
		synchronized(meetingCallStatusMonitors){
			MeetingCallStatusMonitor monitor = new MeetingCallStatusMonitor();
			monitor.setHandler(handler);
			monitor.setPriority(priority);
			monitor.setReserved(reserved);
			if(BaseMonitor.addToArrayByPriority(monitor, meetingCallStatusMonitors)){
				notifyMonitorMeetingCallStatusChanged(monitor,lastNotification == null ? null : lastNotification.getMeetingCallStatus());
			}else
				result = false;
		}
		
		return result;
	}
	
	public void removeMonitorOfMeetingCallStatus(Handler handler) {
		
		synchronized(meetingCallStatusMonitors){
			for(MeetingCallStatusMonitor monitor : meetingCallStatusMonitors){
				if(monitor.getHandler() == handler){
					meetingCallStatusMonitors.remove(monitor);
					break;
				}
			}
		}
	}
	
	/*
	 * app run mode data & method, in background mode & forground mode
	 */
	private int activeActivityCount = 0;
	/**
	 * Every call logs foreground, but removeActiveActivity logs background only when the count
	 * reaches exactly 0. isBackground is true at 0, which is also the state before any activity
	 * registers.
	 */
	public void addActiveActivity() {
		activeActivityCount ++;
		ELog.i(TAG, "enter foreground");
	}
	public void removeActiveActivity() {
		activeActivityCount --;
		if(activeActivityCount == 0){
			ELog.i(TAG, "enter background");
		}
	}
	public boolean isBackground(){
		if(activeActivityCount == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * A flag set and cleared only by these two methods; it is separate from the serial numbers
	 * below.
	 */
	private boolean inCallMode = false;
	public void enterCallMode(){
		inCallMode = true;
	}
	public void leaveCallMode(){
		inCallMode = false;
	}
	public boolean isInCallMode(){
		return inCallMode;
	}
	
	
	/**
	 * Holds the fields common to all subscribers: the target Handler, the sort priority and the
	 * reserved flag.
	 */
	private static class BaseMonitor{
		private int priority;
		private boolean reserved;
		private Handler handler;

		
		public int getPriority() {
			return priority;
		}

		public void setPriority(int priority) {
			this.priority = priority;
		}
		public boolean isReserved() {
			return reserved;
		}
		public void setReserved(boolean reserved) {
			this.reserved = reserved;
		}
		public Handler getHandler() {
			return handler;
		}
		public void setHandler(Handler handler) {
			this.handler = handler;
		}

		
		/**
		 * A non-reserved monitor is inserted before the first entry with a lower priority. An
		 * equal priority goes after the existing entries. For example, [5,3] plus 4 gives [5,4,3],
		 * and then adding 3 gives [5,4,3,3]. A reserved monitor goes to index 0 unless index 0
		 * already holds a reserved one.
		 */
		static boolean addToArrayByPriority(BaseMonitor monitor, List destArray){
			boolean result = false;
			if(!monitor.isReserved()){
				for(int i = 0; i < destArray.size(); i++){
					BaseMonitor temp = (BaseMonitor) destArray.get(i);
					if(monitor.getPriority() > temp.getPriority()){
						destArray.add(i, monitor);
						result = true;
						return result;
					}
				}
				destArray.add(monitor);
				result = true;
				
			}else{
				if((destArray.size() > 0) && (((BaseMonitor) destArray.get(0)).isReserved())){
					ELog.e(TAG, "reserved monitor has been added");
					result = false;
				}else{
					destArray.add(0, monitor);
					result = true;
				}
			}
			
			return result;
		}
	}
	
	
	/*
	 * properties
	 */
	private String currentVideoCallSerialNumber;
	/**
	 * Plain holders not touched by the notification flow; reset clears them.
	 */
	private String currentMeetingCallSerialNumber;
	public String getCurrentVideoCallSerialNumber() {
		return currentVideoCallSerialNumber;
	}
	public void setCurrentVideoCallSerialNumber(String currentVideoCallSerialNumber) {
		this.currentVideoCallSerialNumber = currentVideoCallSerialNumber;
	}
	public String getCurrentMeetingCallSerialNumber() {
		return currentMeetingCallSerialNumber;
	}
	public void setCurrentMeetingCallSerialNumber(
			String currentMeetingCallSerialNumber) {
		this.currentMeetingCallSerialNumber = currentMeetingCallSerialNumber;
	}
}
