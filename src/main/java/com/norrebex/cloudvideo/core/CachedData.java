/*
 * Keeps a process-wide cache of results from UMSInteractive (custom group lists, group info,
 * requested members, friend lists) and CSMInteractive (video call history), and drops entries when
 * StateMachine reports changes. Each getter returns the cached value and fetches only when
 * autoRequestIfEmpty is set and the entry is missing or holds a non-zero getResult(). Three
 * main-Looper Handlers receive friendship, custom group and video call notifications and call the
 * matching clear methods. Clear counters let an in-flight fetch of group info or the friend list
 * see that a clear happened and skip storing its result. reset swaps in a fresh singleton with
 * empty caches.
 */
package com.norrebex.cloudvideo.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetInvitedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedMemberOfCustomGroupResult;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.HashMap;

public class CachedData
{
    private static final String TAG = "CachedData";

    /**
     * Created lazily by getInstance and replaced by reset, always under the CachedData.class lock.
     */
    private static CachedData instance = null;


    private GetCustomGroupListResult cachedGroupList;
    private GetRequestedCustomGroupListResult cachedRequestGroupList;
    private GetInvitedCustomGroupListResult cachedInvitedGroupList;
    /**
     * Keyed by group id; the map's own monitor guards both its entries and groupInfoClearCount, so
     * clearCachedCustomGroupInfo never waits on the instance lock held during a fetch.
     */
    private HashMap<String, GetCustomGroupInfoResult> cachedGroupInfos = new HashMap<String, GetCustomGroupInfoResult>();
    /**
     * Bumped by every clearCachedCustomGroupInfo call, whatever the group, so a fetch for group A
     * is also discarded if group B was cleared meanwhile.
     */
    private int groupInfoClearCount = 0;
    /**
     * Keyed by group id and guarded by its own monitor, which
     * getCachedRequestedMemberOfCustomGroup holds across the whole fetch.
     */
    private HashMap<String, GetRequestedMemberOfCustomGroupResult> cachedRequestMemberOfCustomGroup = new HashMap<String, GetRequestedMemberOfCustomGroupResult>();

    /**
     * Volatile because clearCachedVideoCallHistory replaces the map instead of emptying it, and
     * getters must see the new reference.
     */
    private volatile HashMap<String, GetVideoCallHistoryResult> cachedVideoCallHistory = new HashMap<String, GetVideoCallHistoryResult>();

    private volatile GetFriendListResult cachedFriendList;
    /**
     * Guards writes to cachedFriendList and every access to friendListClearCount; reads of
     * cachedFriendList rely on volatile instead.
     */
    private final Object friendListLock = new Object();
    private int friendListClearCount = 0;
    private GetFriendListResult cachedRequestFriendList;
    private GetFriendListResult cachedNewFriendList;

    /**
     * Last list handled; entries already in it are skipped, so a notification that repeats earlier
     * changes clears only the new ones.
     */
    private ArrayList<GetNotificationResult.CustomGroupModification> lastCustomGroupModification = null;
    private Handler customGroupModifyHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            ArrayList<GetNotificationResult.CustomGroupModification> modification = msg.getData().getParcelableArrayList("data");
            // The list is processed only when StateMachine reports it differs from the one seen
            // last.
            if(!StateMachine.getInstance().isCustomGroupModificationEqual(modification, lastCustomGroupModification))
            {
                ELog.i(TAG, "custom group modified");

                if(modification != null)
                {
                    for (GetNotificationResult.CustomGroupModification modify:modification)
                    {
                        // 前面已经处理过的内容不再处理
                        if((lastCustomGroupModification != null) && lastCustomGroupModification.contains(modify))
                        {
                            continue;
                        }

                        // Only these two field names trigger a clear; any other modification is
                        // ignored apart from being remembered.
                        if(modify.getModifiedField().equals("customGroupModificationInfo"))
                        {
                            clearCachedCustomGroupInfo(modify.getGroupId());
                        }
                        else if(modify.getModifiedField().equals("customGroupModificationMemberRequest"))
                        {
                            clearCachedRequestedMemberOfCustomGroup(modify.getGroupId());
                        }
                    }
                }

                // Stored even when null, so a later non-null list is then processed in full.
                lastCustomGroupModification = modification;
            }
        }
    };


    /**
     * Starts at 0, so a first message carrying 0 is treated as no change.
     */
    private long lastFriendShipModifyTime = 0;
    private Handler friendShipModifyHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            long time = msg.getData().getLong("data");
            // Any different value counts, not only a larger one.
            if(time != lastFriendShipModifyTime)
            {
                ELog.i(TAG, "friend ship modified");

                lastFriendShipModifyTime = time;

                // A friendship change clears all three group lists and all three friend lists, but
                // not per-group info, requested members or call history.
                clearCachedCustomGroupList();
                clearCachedRequestedCustomGroupList();
                clearCachedInvitedCustomGroupList();
                clearCachedFriendList();
                clearCachedRequestedFriendList();
                clearCachedNewFriendList();
            }
        }
    };


    /**
     * Last status that triggered a clear; only its end time is compared.
     */
    private GetNotificationResult.VideoCallStatus lastVideoCallHistory = null;
    private Handler videoCallStatusHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            GetNotificationResult.VideoCallStatus videoCallHistory = msg.getData().getParcelable("data");

            // A status with a null or empty end time is ignored and does not replace
            // lastVideoCallHistory. A new non-empty end time clears once; the same end time
            // arriving again does nothing.
            if(videoCallHistory != null
               && videoCallHistory.getEndTime() != null
               && !videoCallHistory.getEndTime().isEmpty()
               && (lastVideoCallHistory == null
                   || lastVideoCallHistory.getEndTime() == null
                   || !lastVideoCallHistory.getEndTime().equals(videoCallHistory.getEndTime())))
            {
                ELog.i(TAG, "video call modified");

                lastVideoCallHistory = videoCallHistory;

                // Clears history for every destination, not just the one in the status.
                clearCachedVideoCallHistory();
            }
        }

    };


    /**
     * Private so instances come only from getInstance and reset; registration happens here so each
     * new instance starts listening at once.
     */
    private CachedData()
    {
        StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 999, false);

        StateMachine.getInstance().addMonitorOfCustomGroupStatus(null,  null, customGroupModifyHandler, 999, false);

        StateMachine.getInstance().addMonitorOfVideoCallStatus(videoCallStatusHandler, 999, false);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Unregisters all three handlers that the constructor registered.
        super.finalize();

        StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
        StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
        StateMachine.getInstance().removeMonitorOfVideoCallStatus(videoCallStatusHandler);
    }

    public static boolean isMainThread()
    {
        // True only when the calling thread's Looper is the main one; threads with no Looper get
        // null and so false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Each Handler field is bound to the main Looper, so the instance can be constructed on any
     * thread and its handlers still run on the main thread.
     */
    public static CachedData getInstance()
    {
        // Check and creation share the class lock, so concurrent first calls build one instance.
        synchronized(CachedData.class)
        {
            if(instance == null)
            {
                instance = new CachedData();
            }
        }
        return instance;
    }

    public void reset()
    {
        ELog.i(TAG, "reset cached data");

        // Callers still holding the old instance keep using its caches; only later getInstance
        // calls see the new one.
        synchronized (CachedData.class)
        {
            instance = new CachedData();
        }
    }

    /**
     * Runs under the instance lock, so the network fetch blocks other synchronized getters. With
     * autoRequestIfEmpty false it returns whatever is cached, including null or a failed result; a
     * cached result with getResult() of 5 is refetched when the flag is true.
     */
    public synchronized GetCustomGroupListResult getCachedCustomGroupList(String authToken, String appID, boolean showPicture, String sourceId, boolean autoRequestIfEmpty)
    {
        if(autoRequestIfEmpty && (cachedGroupList == null || cachedGroupList.getResult() != 0))
        {
            cachedGroupList = UMSInteractive.getInstance().getCustomGroupList(authToken, appID, showPicture, sourceId);
        }

        return cachedGroupList;
    }

    public synchronized GetRequestedCustomGroupListResult getCachedRequestedCustomGroupList(String authToken, String appID, String sourceId, boolean autoRequestIfEmpty)
    {
        if(autoRequestIfEmpty && (cachedRequestGroupList == null || cachedRequestGroupList.getResult() != 0))
        {
            cachedRequestGroupList = UMSInteractive.getInstance().getRequestedCustomGroupList(authToken, appID, sourceId);
        }

        return cachedRequestGroupList;
    }

    public synchronized GetInvitedCustomGroupListResult getCachedInvitedCustomGroupList(String authToken, String appID, String sourceId, boolean autoRequestIfEmpty)
    {
        if(autoRequestIfEmpty && (cachedInvitedGroupList == null || cachedInvitedGroupList.getResult() != 0))
        {
            cachedInvitedGroupList = UMSInteractive.getInstance().getInvitedCustomGroupList(authToken, appID, sourceId);
        }

        return cachedInvitedGroupList;
    }

    /**
     * Reads the entry and counter together, fetches outside the map lock, then stores only if the
     * counter is unchanged. Example: read count 3, a clear during the fetch makes it 4, so the put
     * is skipped but the fresh result is still returned.
     */
    public synchronized GetCustomGroupInfoResult getCachedCustomGroupInfo(String authToken, String groupId, boolean showPicture, String sourceId, boolean autoRequestIfEmpty)
    {
        GetCustomGroupInfoResult customGroupInfo;
        int clearCount;

        synchronized(cachedGroupInfos)
        {
            customGroupInfo = cachedGroupInfos.get(groupId);
            clearCount = groupInfoClearCount;
        }

        if(autoRequestIfEmpty && (customGroupInfo == null || customGroupInfo.getResult() != 0))
        {
            customGroupInfo = UMSInteractive.getInstance().getCustomGroupInfo(authToken, groupId, true, sourceId);
            synchronized(cachedGroupInfos)
            {
                // A clear during the fetch means the result may be stale, so it is not stored.
                if(clearCount == groupInfoClearCount)
                {
                    cachedGroupInfos.put(groupId, customGroupInfo);
                }
            }
        }

        return customGroupInfo;
    }

    /**
     * The fetch runs inside the map lock, so clearCachedRequestedMemberOfCustomGroup waits until
     * the new result is stored and then removes it.
     */
    public synchronized GetRequestedMemberOfCustomGroupResult getCachedRequestedMemberOfCustomGroup(String authToken, String groupId, String sourceId, boolean autoRequestIfEmpty)
    {
        GetRequestedMemberOfCustomGroupResult requestedMemberOfCustomGroupResult;

        synchronized(cachedRequestMemberOfCustomGroup)
        {
            requestedMemberOfCustomGroupResult = cachedRequestMemberOfCustomGroup.get(groupId);

            if(autoRequestIfEmpty && (requestedMemberOfCustomGroupResult == null || requestedMemberOfCustomGroupResult.getResult() != 0))
            {
                requestedMemberOfCustomGroupResult = UMSInteractive.getInstance().getRequestedMemberOfCustomGroup(authToken, groupId, sourceId);
                cachedRequestMemberOfCustomGroup.put(groupId, requestedMemberOfCustomGroupResult);
            }
        }

        return requestedMemberOfCustomGroupResult;
    }

    /**
     * Captures the map reference first, so the lock, lookup and put all use one map. If
     * clearCachedVideoCallHistory swaps the map during the fetch, the result lands in the
     * discarded map and the next call fetches again.
     */
    public synchronized GetVideoCallHistoryResult getCachedVideoCallHistory(String authToken, String appId, String destId, String sourceId, boolean autoRequestIfEmpty)
    {
        HashMap<String, GetVideoCallHistoryResult> videoCallHistory = cachedVideoCallHistory;
        synchronized(videoCallHistory)
        {
            GetVideoCallHistoryResult videoCallHistoryInfo = videoCallHistory.get(destId);
            if(autoRequestIfEmpty && (videoCallHistoryInfo == null || videoCallHistoryInfo.getResult() != 0))
            {
                videoCallHistoryInfo = CSMInteractive.getInstance().getVideoCallHistory(authToken, appId, destId, 0, 0);
                videoCallHistory.put(destId, videoCallHistoryInfo);
            }

            return videoCallHistoryInfo;
        }
    }

    /**
     * Reads the volatile field once, then fetches outside friendListLock so clearCachedFriendList
     * is not blocked; the counter check drops a result fetched across a clear, though it is still
     * returned.
     */
    public synchronized GetFriendListResult getCachedFriendList(String authToken, String sourceId, boolean autoRequestIfEmpty)
    {
        GetFriendListResult friendList = cachedFriendList;
        if(autoRequestIfEmpty && (friendList == null || friendList.getResult() != 0))
        {
            int clearCount;
            synchronized(friendListLock)
            {
                clearCount = friendListClearCount;
            }
            friendList = UMSInteractive.getInstance().getFriendList(authToken, sourceId);
            synchronized(friendListLock)
            {
                // A clear during the fetch means the result may be stale, so it is not stored.
                if(clearCount == friendListClearCount)
                {
                    cachedFriendList = friendList;
                }
            }
        }

        return friendList;
    }

    public synchronized GetFriendListResult getCachedRequestedFriendList(String authToken, String sourceId, boolean autoRequestIfEmpty)
    {
        if(autoRequestIfEmpty && (cachedRequestFriendList == null || cachedRequestFriendList.getResult() != 0))
        {
            cachedRequestFriendList = UMSInteractive.getInstance().getRequestedFriendList(authToken, sourceId);
        }

        return cachedRequestFriendList;
    }

    public synchronized GetFriendListResult getCachedNewFriendList(String authToken, String sourceId, boolean autoRequestIfEmpty)
    {
        if(autoRequestIfEmpty && (cachedNewFriendList == null || cachedNewFriendList.getResult() != 0))
        {
            cachedNewFriendList = UMSInteractive.getInstance().getNewFriendList(authToken, sourceId);
        }

        return cachedNewFriendList;
    }

    /**
     * Plain assignment without a lock; the next getter call with autoRequestIfEmpty true
     * refetches.
     */
    public void clearCachedCustomGroupList()
    {
        cachedGroupList = null;
    }

    public void clearCachedRequestedCustomGroupList()
    {
        cachedRequestGroupList = null;
    }

    public void clearCachedInvitedCustomGroupList()
    {
        cachedInvitedGroupList = null;
    }

    /**
     * Increments the counter even when no entry exists for the id, which still invalidates any
     * fetch in flight.
     */
    public void clearCachedCustomGroupInfo(String groupGUID)
    {
        synchronized(cachedGroupInfos)
        {
            cachedGroupInfos.remove(groupGUID);
            groupInfoClearCount++;
        }
    }

    public void clearCachedRequestedMemberOfCustomGroup(String groupGUID)
    {
        synchronized(cachedRequestMemberOfCustomGroup)
        {
            cachedRequestMemberOfCustomGroup.remove(groupGUID);
        }
    }

    /**
     * Taking friendListLock makes the null write and counter bump visible together to
     * getCachedFriendList's check.
     */
    public void clearCachedFriendList()
    {
        synchronized(friendListLock)
        {
            cachedFriendList = null;
            friendListClearCount++;
        }
    }

    public void clearCachedRequestedFriendList()
    {
        cachedRequestFriendList = null;
    }

    public void clearCachedNewFriendList()
    {
        cachedNewFriendList = null;
    }

    /**
     * A new map instead of clear(), so a getter holding the old map's monitor never blocks this
     * call.
     */
    public void clearCachedVideoCallHistory()
    {
        cachedVideoCallHistory = new HashMap<String, GetVideoCallHistoryResult>();
    }
}
