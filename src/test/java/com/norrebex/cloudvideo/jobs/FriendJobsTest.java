/*
 * Drives the friend and contact screens end to end under Robolectric: each test registers fresh
 * numbers through Phones, logs one of them in, clicks through the screens and waits on toasts or
 * list rows with Screens.await. It then checks the outcome on the server through UMSInteractive.
 * Contacts is a content provider that the contacts test registers, so AddFriendsActivity reads a
 * fixed set of rows. Two tests build friend requests, rejections and friendships on the server
 * before login and start Phones polling so that later server changes reach the screens. tearDown
 * stops that polling after every test.
 */
package com.norrebex.cloudvideo.jobs;

import static com.norrebex.cloudvideo.Screens.await;
import static com.norrebex.cloudvideo.jobs.Phones.lastToast;
import static com.norrebex.cloudvideo.jobs.Phones.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.address.AddFriendsActivity;
import com.norrebex.cloudvideo.common.activity.address.AddMainActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.fragment.address.WeApplyFragment;
import com.norrebex.cloudvideo.common.fragment.address.WeFriendsFragment;
import com.norrebex.cloudvideo.common.fragment.info.VideoCollectFragment;
import com.norrebex.cloudvideo.common.activity.my.SearchTelActivity;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Friends and contacts jobs from the 视频通 tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @After
    public void tearDown() {
        // Runs after every test, including those that never called startPolling, so a poll loop
        // never carries into the next test.
        Phones.stopPolling();
    }

    /**
     * Turns users into GUIDs in list order so they can be compared with List.of(...). A null list
     * gives an empty list instead of failing, so "no requests" compares equal to List.of().
     */
    private static List<String> guids(List<UMSUser> users) {
        List<String> guids = new ArrayList<>();
        if (users != null) {
            for (UMSUser user : users) {
                guids.add(user.getUserGUID());
            }
        }
        return guids;
    }

    /** 视频通 → + → search by number → 添加: the other user now has the request; an unknown number is told. */
    @Test
    public void addFriendByNumber() throws Exception {
        // The friend registers first, so the number exists on the server before it is searched
        // for.
        String friendTel = Phones.newTel();
        String friend = Phones.register(friendTel);
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        Activity main = Phones.savedLogin(myTel, me);

        main.findViewById(R.id.add_friend).performClick();
        // Screens.follow returns the screen that the click started, which is asserted to be the
        // expected activity.
        Activity addMain = Screens.follow(main);
        assertTrue(addMain instanceof AddMainActivity);
        addMain.findViewById(R.id.search_rel).performClick();
        Activity search = Screens.follow(addMain);
        assertTrue(search instanceof SearchTelActivity);

        ((EditText) search.findViewById(R.id.et_text)).setText("13700000000");
        // Clicking ib_clean starts the lookup of the typed number, as the toast awaited next
        // shows.
        search.findViewById(R.id.ib_clean).performClick();
        await("unregistered toast", () -> "该用户未注册".equals(lastToast()));

        ((EditText) search.findViewById(R.id.et_text)).setText(friendTel);
        search.findViewById(R.id.ib_clean).performClick();
        ListView list = search.findViewById(R.id.lv_data);
        // Rows are labelled "用户" plus the number from its eighth character on. For an 11-digit
        // number such as 13912345678, the row is 用户5678.
        await("search result", () -> row(list, "用户" + friendTel.substring(7)) != null);
        row(list, "用户" + friendTel.substring(7)).findViewById(R.id.btn_sub).performClick();
        await("request sent", () -> "加入好友申请已发出".equals(lastToast()));

        // Both users are new, so the friend's pending list must hold exactly one entry: my GUID.
        assertEquals(List.of(me), guids(UMSInteractive.getInstance().getNewFriendList(friend, "").getList()));
    }

    /** The phone's contacts, as the contacts provider hands them to ContactUtil (name and number of each). */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so a test can fill it before Robolectric creates the provider. It is shared by
         * all tests, so each test clears it before adding rows.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, projection or selection, gets the same two columns,
            // name then number, with the rows in ROWS order.
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            for (String[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The provider only serves reads; type lookups, inserts, deletes and updates do nothing
         * and return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** + → 手机联系人: registered contacts can be asked, an unregistered one cannot. */
    @Test
    public void addFriendsFromContacts() throws Exception {
        String friendTel = Phones.newTel();
        String friend = Phones.register(friendTel);
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        Contacts.ROWS.clear();
        // The friend's number carries a "+86 " prefix, yet the row must still match the registered
        // friend, so the app's matching has to cope with that form.
        Contacts.ROWS.add(new String[] {"张三", "+86 " + friendTel});
        // A number no test registers, so this contact is the one that cannot be asked.
        Contacts.ROWS.add(new String[] {"李四", "13600000001"});
        // Registered under ContactsContract.AUTHORITY, so the app's phone-contact queries reach
        // Contacts instead of an empty provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The permissions are granted before the contacts screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
        Activity main = Phones.savedLogin(myTel, me);

        main.findViewById(R.id.add_friend).performClick();
        Activity addMain = Screens.follow(main);
        addMain.findViewById(R.id.phone_rel).performClick();
        Activity contacts = Screens.follow(addMain);
        assertTrue(contacts instanceof AddFriendsActivity);
        ListView list = contacts.findViewById(R.id.lv_Contact);
        // Waits for both rows, because the contacts are checked against the server asynchronously.
        await("contacts matched", () -> row(list, "张三") != null && row(list, "李四") != null);

        Phones.tapRow(list, "李四");
        // Asserted without waiting, because tapping the unregistered row shows the toast right
        // away.
        assertEquals("未注册好友无法添加", lastToast());
        row(list, "张三").findViewById(R.id.iv_item_add_friends_add).performClick();
        // The add icon asks for confirmation first; the positive button sends the request.
        Phones.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await("request sent", () -> "加入好友申请已发出".equals(lastToast()));
        assertEquals(List.of(me), guids(UMSInteractive.getInstance().getNewFriendList(friend, "").getList()));
    }

    /** The scan icon → the scanner reads a friend's QR code → 确定: the friend has the request. */
    @Test
    public void addFriendByScanningTheirCode() throws Exception {
        String friend = Phones.register(Phones.newTel());
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        Activity main = Phones.savedLogin(myTel, me);

        main.findViewById(R.id.add_friend_scanning).performClick();
        // The scan icon starts ScanersActivity for a result. The test takes that request and
        // answers it in place of the scanner.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanersActivity.class.getName(), scan.getComponent().getClassName());
        // The payload names the friend's GUID and the name 小王, which must reappear in the
        // confirmation message.
        Intent answer = new Intent().putExtra("result", "{\"type\":\"account\",\"GUID\":\"" + friend
                + "\",\"name\":\"小王\"}");
        // Result code 2 with the JSON in the "result" extra is the form the main screen reads a
        // scan from.
        shadowOf(main).receiveResult(scan, 2, answer);
        // Runs pending looper work so that the confirmation dialog exists before its message is
        // read.
        Screens.idle(Duration.ZERO);
        assertEquals("你确认申请“小王”加好友吗！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Phones.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await("request sent", () -> "加入好友申请已发出".equals(lastToast()));
        assertEquals(List.of(me), guids(UMSInteractive.getInstance().getNewFriendList(friend, "").getList()));
    }

    /**
     * 好友申请 shows the requests to me with their count, and my request someone rejected; a request made while
     * the app runs shows when the poll brings the new friendshipLastModifyTime. 同意 makes both friends, 拒绝 tells
     * the requester, 重新添加 asks again.
     */
    @Test
    public void handleFriendRequests() throws Exception {
        String aTel = Phones.newTel();
        String a = Phones.register(aTel);
        String b = Phones.register(Phones.newTel());
        String cTel = Phones.newTel();
        String c = Phones.register(cTel);
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        UMSInteractive ums = UMSInteractive.getInstance();
        // User a asks me, which gives me one incoming request.
        assertEquals(0, ums.addFriend(a, me, "").getResult());
        assertEquals(0, ums.addFriend(me, b, "").getResult());
        assertEquals(0, ums.processFriendRequest(b, me, "", false).getResult());
        Activity main = Phones.savedLogin(myTel, me);
        // Polling must be running, because c's request is made only after the screen has loaded.
        Phones.startPolling();

        // Tab index 2 holds WeApplyFragment, the request list.
        View page = Phones.page(main, 2, WeApplyFragment.class);
        ListView list = page.findViewById(R.id.lw_we_apply);
        String aName = "用户" + aTel.substring(7);
        String cName = "用户" + cTel.substring(7);
        await("requests shown", () -> row(list, aName) != null && row(list, "已拒绝，点击重新添加") != null);
        TabLayout tabs = main.findViewById(R.id.tab_address);
        // The tab's texts are joined with "|". The count is 1 because only a's request is pending;
        // my rejected request to b does not count.
        assertTrue(Phones.texts(tabs.getTabAt(2).getCustomView()).startsWith("好友申请|1"));

        // This request is made on the server while the app runs; it shows only once a poll brings
        // the change.
        assertEquals(0, ums.addFriend(c, me, "").getResult());
        await("new request shown", () -> row(list, cName) != null);
        assertTrue(Phones.texts(tabs.getTabAt(2).getCustomView()).startsWith("好友申请|2"));

        row(list, aName).findViewById(R.id.item_add_onclick).performClick();
        Phones.chooseInSheet("同意");
        // Accepting makes the friendship on both sides: a is in my list, and a's list is exactly
        // me.
        await("accepted", () -> guids(ums.getFriendList(me, "").getList()).contains(a));
        assertEquals(List.of(me), guids(ums.getFriendList(a, "").getList()));

        // After the accept, the list reloads without a's row, while c's request stays.
        await("list reloaded", () -> row(list, aName) == null && row(list, cName) != null);
        row(list, cName).findViewById(R.id.item_add_onclick).performClick();
        Phones.chooseInSheet("拒绝");
        // The rejection is recorded on c's side, in c's getUmFriendList.
        await("rejected", () -> guids(ums.getUmFriendList(c, "").getList()).contains(me));

        await("list reloaded", () -> row(list, cName) == null);
        // Tapping the rejected row sends a new request to b, which b's pending list then shows.
        row(list, "已拒绝，点击重新添加").findViewById(R.id.item_add_onclick).performClick();
        await("asked again", () -> "加入好友申请已发出".equals(lastToast()));
        assertEquals(List.of(me), guids(ums.getNewFriendList(b, "").getList()));
    }

    /** 我的好友 lists the friends; 添加到我的收藏 puts one in 我的收藏, 取消收藏 takes it out; 删除 ends a friendship. */
    @Test
    public void friendsAndFavourites() throws Exception {
        String aTel = Phones.newTel();
        String a = Phones.register(aTel);
        String bTel = Phones.newTel();
        String b = Phones.register(bTel);
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        UMSInteractive ums = UMSInteractive.getInstance();
        for (String friend : new String[] {a, b}) {
            ums.addFriend(friend, me, "");
            assertEquals(0, ums.processFriendRequest(me, friend, "", true).getResult());
        }
        Activity main = Phones.savedLogin(myTel, me);
        Phones.startPolling();
        String aName = "用户" + aTel.substring(7);
        String bName = "用户" + bTel.substring(7);

        // Tab index 1 holds WeFriendsFragment, the friend list.
        ListView friends = Phones.page(main, 1, WeFriendsFragment.class).findViewById(R.id.lv_friends);
        await("friends shown", () -> row(friends, aName) != null && row(friends, bName) != null);
        Phones.tapRow(friends, aName);
        Phones.chooseInSheet("添加到我的收藏");
        // Waits until the server marks the first entry of my friend list as collected (1).
        await("favourite", () -> ums.getFriendList(me, "").getList().get(0).getIsCollected() == 1);
        // Tab index 3 holds VideoCollectFragment; its list reuses the id lw_we_apply.
        ListView favourites = Phones.page(main, 3, VideoCollectFragment.class).findViewById(R.id.lw_we_apply);
        await("favourite shown", () -> row(favourites, aName) != null);
        // Only a was collected, so b has no row among the favourites.
        assertEquals(null, row(favourites, bName));

        Phones.tapRow(favourites, aName);
        Phones.chooseInSheet("取消收藏");
        await("no longer a favourite", () -> ums.getFriendList(me, "").getList().get(0).getIsCollected() == 0);
        await("favourite gone", () -> row(favourites, aName) == null);

        // Switches back to tab 1 so that the friends list, fetched earlier, is the shown page
        // before a row is tapped.
        Phones.page(main, 1, WeFriendsFragment.class);
        Phones.tapRow(friends, bName);
        Phones.chooseInSheet(main.getString(R.string.delete));
        await("deleted", () -> "删除好友成功".equals(lastToast()));
        // Deleting removes the friendship on both sides: only a is left in my list, and b's list
        // is empty.
        assertEquals(List.of(a), guids(ums.getFriendList(me, "").getList()));
        assertEquals(List.of(), guids(ums.getFriendList(b, "").getList()));
        await("friend gone", () -> row(friends, bName) == null);
    }
}
