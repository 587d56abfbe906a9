/*
 * Drives the app's family-circle tab, circle screens and album under Robolectric, with the back
 * end the UMS, CPNS and CSM client singletons talk to. Each test signs up fresh numbers through
 * newUser and lets other users act directly through those clients (createCircle, join, post,
 * befriend). It then logs one user in with logIn and clicks through the screens, waiting on shown
 * text with Screens.await. After each UI step it reads the back end's own record through the same
 * client calls. The static users counter and the poll service kept in poll are the state shared
 * between steps, and stopPolling destroys that service after each test.
 */
package com.norrebex.cloudvideo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.Start;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.AddFamilyFriend;
import com.norrebex.cloudvideo.common.activity.info.MyFamilyMembActivity;
import com.norrebex.cloudvideo.common.activity.info.PreviewAlbumActivity;
import com.norrebex.cloudvideo.common.activity.info.STBLoadCallActivity;
import com.norrebex.cloudvideo.common.fragment.info.FamilyCallFragment;
import com.norrebex.cloudvideo.common.fragment.info.FamilyPhotoFragment;
import com.norrebex.cloudvideo.common.fragment.info.FimalyCallFragment;
import com.norrebex.cloudvideo.common.fragment.info.MembersListFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMImageInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetFamilyAlbumResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.RequestUploadResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.services.GetNotificationService;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The family-circle and album jobs, from the 亲情圈 tab, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CircleJobsTest {
    /** The password Start.savedLogin signs its user up with. */
    private static final String PASSWORD = Start.PASSWORD;
    /**
     * Count of numbers handed out so far. It is static and never reset, so it keeps growing across
     * every test in the run and each test gets numbers no earlier test signed up. For example, the
     * third newUser call makes 13913000003.
     */
    private static int users;
    /**
     * The notification poll service of the user logged in last. logIn replaces it and stopPolling
     * destroys it.
     */
    private ServiceController<GetNotificationService> poll;

    /**
     * Destroying the service ends its polling, so it cannot keep fetching for a user of a finished
     * test. poll stays null in a test that never logs in.
     */
    @After
    public void stopPolling() {
        if (poll != null) {
            poll.destroy();
        }
    }

    // ---- creating a circle and answering invitations ----

    @Test
    public void createACircleAndSeeItListed() throws Exception {
        String tel = newUser();
        Activity main = logIn(tel);
        View tab = circleTab(main).getView();
        // The new-circle screen also lists the phone's contacts (see
        // createACircleWithAFriendAndAContact), so the permission is granted before the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tab.findViewById(R.id.lin_addfriend).performClick();
        Activity add = Screens.follow(main);
        assertEquals(AddFamilyFriend.class, add.getClass());
        ((EditText) add.findViewById(R.id.edt_family_discreab)).setText("一家三口");
        // Only the description is filled in, so the save is refused with a toast and the screen
        // stays open.
        add.findViewById(R.id.btn_title).performClick();
        assertEquals("输入不完整", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edt_familay_name)).setText("我的家");
        add.findViewById(R.id.add_img).performClick();
        // Item 0 of the picture dialog starts a chooser for result. Answering it with a file URI
        // of 200 zero bytes gives the circle its picture.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.content.Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK,
                new android.content.Intent().setData(Uri.fromFile(photo("family.png", 200))));
        // With name, description and picture set, the save goes to the back end. The screen
        // finishing and its toast mark success.
        add.findViewById(R.id.btn_title).performClick();
        Screens.await("the new-circle screen closes", add::isFinishing);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        Screens.await("the circle is listed", () -> shows(main, "我的家"));

        // The creator's own list must hold exactly this circle, with the typed description, the
        // creator as admin and sole member, and a picture URL that serves bytes.
        GetCustomGroupListResult mine = UMSInteractive.getInstance().getCustomGroupList(guidOf(main), "1", true, PASSWORD);
        assertEquals(1, mine.getGroupList().size());
        UMSCustomGroup circle = mine.getGroupList().get(0);
        assertEquals("一家三口", circle.getGroupDescription());
        assertTrue(circle.isAdmin());
        assertEquals(1, circle.getMembers().size());
        assertTrue(fetch(circle.getIconUrl()).length > 0);
    }

    @Test
    public void acceptAnInvitationAndSeeTheRequestedCircle() throws Exception {
        String admin = newUser();
        String me = newUser();
        String adminGuid = phoneOf(admin);
        createCircle(adminGuid, "外婆家", me);
        createCircle(adminGuid, "舅舅家");
        Activity main = logIn(me);
        UMSInteractive.getInstance().requestJoinCustomGroup(guidOf(main), circleGuid(adminGuid, "舅舅家"), PASSWORD, 1);
        circleTab(main);
        // An invitation row shows the circle name with an invites-you suffix. A request row shows
        // the name, a line break and a pending note.
        Screens.await("invitation and request listed", () -> shows(main, "外婆家邀请你") && shows(main, "舅舅家\n(待群主同意)"));

        // Accepting clicks the agree button inside the row, not the row itself.
        row(main, R.id.show_myfamily_list, "外婆家邀请你").findViewById(R.id.bt_agreed).performClick();
        Screens.await("the answer is taken", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // A joined circle is listed with its name in double quotes, the same form openCircle waits
        // for.
        Screens.await("the list reloads with the circle joined", () -> shows(main, "\"外婆家\""));
        // Afterwards the server counts one circle for me. The pending request to the second circle
        // does not add to that count.
        assertEquals(1, UMSInteractive.getInstance().getCustomGroupList(guidOf(main), "1", false, PASSWORD)
                .getGroupList().size());
    }

    @Test
    public void refuseAnInvitation() throws Exception {
        String admin = newUser();
        String me = newUser();
        String adminGuid = phoneOf(admin);
        String circle = createCircle(adminGuid, "同学会", me);
        Activity main = logIn(me);
        circleTab(main);
        Screens.await("invitation listed", () -> shows(main, "同学会邀请你"));
        // The cancel button on the invitation row refuses it, and the row then leaves the list.
        row(main, R.id.show_myfamily_list, "同学会邀请你").findViewById(R.id.bt_cancel).performClick();
        Screens.await("the invitation is gone", () -> !shows(main, "同学会邀请你"));
        // Refusing leaves the circle with only its admin and empties my invitation list on the
        // server.
        assertEquals(1, members(adminGuid, circle).size());
        assertEquals(0, UMSInteractive.getInstance().getInvitedCustomGroupList(guidOf(main), "1", PASSWORD)
                .getGroupList().size());
    }

    @Test
    public void anInvitationShowsWhileTheTabIsOpen() throws Exception {
        String admin = newUser();
        String me = newUser();
        String adminGuid = phoneOf(admin);
        String circle = createCircle(adminGuid, "新来的圈");
        Activity main = logIn(me);
        circleTab(main);
        ListView list = main.findViewById(R.id.show_myfamily_list);
        // An adapter on the list marks the tab's first load, so the missing invitation is checked
        // after that load and not before it.
        Screens.await("the first load of the tab", () -> list.getAdapter() != null);
        assertTrue(!shows(main, "新来的圈邀请你"));
        // The invitation is made only now, with the tab open. It has to reach the screen while the
        // tab is shown, as the poll started by logIn runs.
        assertEquals(0, UMSInteractive.getInstance().customGroupInviteMember(adminGuid, circle, new String[] {me}, null,
                PASSWORD).getResult());
        Screens.await("the poll brings the invitation", () -> shows(main, "新来的圈邀请你"));
    }

    @Test
    public void openACircleAndSeeItsMembers() throws Exception {
        String admin = newUser();
        String me = newUser();
        String adminGuid = phoneOf(admin);
        String circle = createCircle(adminGuid, "爷爷家", me);
        // The invited user's phone accepts, giving a two-member circle, which is the count
        // openMembers waits for.
        join(phoneOf(me), circle);
        Activity main = logIn(me);
        Activity family = openMembers(main, "爷爷家");
        // Members appear under a default name built from the last four digits of the number. For
        // 13913000002, substring(7) gives 0002.
        assertTrue(shows(family, "用户" + admin.substring(7)));
        assertTrue(shows(family, "用户" + me.substring(7)));
    }

    @Test
    public void myNicknameInsideACircle() throws Exception {
        String admin = newUser();
        String me = newUser();
        String circle = createCircle(phoneOf(admin), "大伯家", me);
        join(phoneOf(me), circle);
        Activity main = logIn(me);
        Activity family = openMembers(main, "大伯家");
        // Clicking my own row opens the nickname screen, which Screens.follow picks up.
        clickRow(family, R.id.listview_members, "用户" + me.substring(7));
        Activity revise = Screens.follow(family);
        ((EditText) revise.findViewById(R.id.edit_user_name)).setText("小明");
        revise.findViewById(R.id.btn_title).performClick();
        Screens.await("the nickname screen closes", revise::isFinishing);
        assertEquals("名称修改成功", ShadowToast.getTextOfLatestToast());
        // The nickname screen's result is passed back to the circle screen before the test waits
        // for the list to show the new name.
        returned(family, revise);
        Screens.await("the member list shows the nickname", () -> shows(family, "小明"));
        // The test expects my entry at index 1 of the circle's member list on the server.
        assertEquals("小明", members(guidOf(main), circle).get(1).getNickName());
    }

    @Test
    public void inviteByScanningAnAccountCode() throws Exception {
        String me = newUser();
        String friend = newUser();
        String friendGuid = phoneOf(friend);
        Activity main = logIn(me);
        String circle = createCircle(guidOf(main), "我家");
        Activity family = openCircle(main, "我家");
        // third_layout opens the circle's settings page. Its title button then starts the scanner,
        // so the camera permission is granted before that click.
        family.findViewById(R.id.third_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        family.findViewById(R.id.iv_btn_title).performClick();
        // The scanner answers with an account code whose GUID is the friend's. The circle screen
        // then invites that user.
        scanned(family, "{\"type\":\"account\",\"GUID\":\"" + friendGuid + "\",\"name\":\"朋友\"}");
        Screens.await("the invitation is sent", () -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The friend's invited list must then start with this circle.
        List<UMSCustomGroup> invited = UMSInteractive.getInstance().getInvitedCustomGroupList(friendGuid, "1", PASSWORD)
                .getGroupList();
        assertEquals(circle, invited.get(0).getGroupGUID());
    }

    @Test
    public void approveARequestToJoin() throws Exception {
        String me = newUser();
        String asker = newUser();
        String askerGuid = phoneOf(asker);
        Activity main = logIn(me);
        String circle = createCircle(guidOf(main), "三姨家");
        // The asker's phone asks to join before the admin opens the circle, so the request is
        // already waiting when the request screen loads.
        assertEquals(0, UMSInteractive.getInstance().requestJoinCustomGroup(askerGuid, circle, PASSWORD, 1).getResult());
        Activity family = openCircle(main, "三姨家");
        family.findViewById(R.id.third_layout).performClick();
        // A short idle lets the settings page settle before its request entry is clicked.
        Screens.idle(Duration.ofMillis(100));
        family.findViewById(R.id.relat_apply_for_information).performClick();
        Activity requests = Screens.follow(family);
        Screens.await("the request is listed", () -> shows(requests, "用户" + asker.substring(7)));
        // The agree button on the asker's row approves the request. The request screen then closes
        // with a toast, and the circle has two members.
        row(requests, R.id.list_show_applay_for, "用户" + asker.substring(7)).findViewById(R.id.but_agree).performClick();
        Screens.await("the request screen closes", requests::isFinishing);
        assertEquals("你已同意加入", ShadowToast.getTextOfLatestToast());
        assertEquals(2, members(guidOf(main), circle).size());
        // a member who asks again is told that he is in already
        assertEquals(9, UMSInteractive.getInstance().requestJoinCustomGroup(askerGuid, circle, PASSWORD, 1).getResult());
    }

    @Test
    public void rejectARequestToJoin() throws Exception {
        String me = newUser();
        String asker = newUser();
        String askerGuid = phoneOf(asker);
        Activity main = logIn(me);
        String circle = createCircle(guidOf(main), "二姨家");
        UMSInteractive.getInstance().requestJoinCustomGroup(askerGuid, circle, PASSWORD, 1);
        Activity family = openCircle(main, "二姨家");
        family.findViewById(R.id.third_layout).performClick();
        Screens.idle(Duration.ofMillis(100));
        family.findViewById(R.id.relat_apply_for_information).performClick();
        Activity requests = Screens.follow(family);
        Screens.await("the request is listed", () -> shows(requests, "用户" + asker.substring(7)));
        // Refusing closes the request screen, keeps the admin as sole member and leaves the asker
        // with no pending requests on the server.
        row(requests, R.id.list_show_applay_for, "用户" + asker.substring(7)).findViewById(R.id.but_refuse).performClick();
        Screens.await("the request screen closes", requests::isFinishing);
        assertEquals("你已拒绝加入", ShadowToast.getTextOfLatestToast());
        assertEquals(1, members(guidOf(main), circle).size());
        assertEquals(0, UMSInteractive.getInstance().getRequestedCustomGroupList(askerGuid, "1", PASSWORD)
                .getGroupList().size());
    }

    @Test
    public void askToJoinByScanningACircleCode() throws Exception {
        String admin = newUser();
        String me = newUser();
        String adminGuid = phoneOf(admin);
        String circle = createCircle(adminGuid, "姑姑家");
        Activity main = logIn(me);
        View tab = circleTab(main).getView();
        // This is the same JSON the circle code screen shows (see theCircleCodeAndItsShare): type,
        // groupType, the circle GUID and its name.
        String code = "{\"type\":\"customGroup\",\"groupType\":\"1\",\"GUID\":\"" + circle + "\",\"name\":\"姑姑家\"}";
        tab.findViewById(R.id.lin_sweep).performClick();
        // The scan result comes back to the main screen, which asks for confirmation in a dialog
        // whose message names the circle.
        scanned(main, code);
        confirm("你确认申请加入“姑姑家”组吗！");
        Screens.await("the request is sent", () -> "加入分组申请已发出".equals(ShadowToast.getTextOfLatestToast()));
        // The admin's view of requests must then hold exactly one member.
        assertEquals(1, UMSInteractive.getInstance().getRequestedMemberOfCustomGroup(adminGuid, circle, PASSWORD)
                .getMembers().size());

        // The admin approves here. The second scan of the same code therefore comes from a user
        // who is already a member and gets a different toast.
        UMSInteractive.getInstance().processCustomGroupRequest(adminGuid, circle, guidOf(main), true, PASSWORD);
        // The tab view found earlier is reused, and its scan button is clicked again.
        tab.findViewById(R.id.lin_sweep).performClick();
        scanned(main, code);
        confirm("你确认申请加入“姑姑家”组吗！");
        Screens.await("a member is told he is in", () -> "您已加入该群组".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void renameAndDescribeACircle() throws Exception {
        String me = newUser();
        Activity main = logIn(me);
        String circle = createCircle(guidOf(main), "旧名字");
        Activity family = openCircle(main, "旧名字");
        family.findViewById(R.id.third_layout).performClick();
        // The admin's settings show the dissolve label (a member sees the leave label, see
        // leaveACircle), so waiting for it shows the settings loaded as admin.
        Screens.await("the circle settings", () -> shows(family, "解散亲情圈"));

        family.findViewById(R.id.relat_revise_family_name).performClick();
        Activity rename = Screens.follow(family);
        ((EditText) rename.findViewById(R.id.txt_name)).setText("  ");
        rename.findViewById(R.id.btn_title).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.txt_name)).setText("新名字");
        rename.findViewById(R.id.btn_title).performClick();
        Screens.await("the rename screen closes", rename::isFinishing);
        assertEquals("名称更换成功", ShadowToast.getTextOfLatestToast());

        family.findViewById(R.id.relat_describ_family).performClick();
        Activity describe = Screens.follow(family);
        ((EditText) describe.findViewById(R.id.edt_descb)).setText("周末聚会");
        describe.findViewById(R.id.btn_title).performClick();
        Screens.await("the description screen closes", describe::isFinishing);
        assertEquals("描述更换成功", ShadowToast.getTextOfLatestToast());

        // Back on the circle screen the settings show the new name. The server must then hold both
        // the new name and the description.
        Screens.await("the settings show the new name", () -> shows(family, "新名字"));
        UMSCustomGroup group = UMSInteractive.getInstance().getCustomGroupInfo(guidOf(main), circle, true, PASSWORD)
                .getGroup();
        assertEquals("新名字", group.getGroupName());
        assertEquals("周末聚会", group.getGroupDescription());
    }

    @Test
    public void onlyTheAdminEditsACircle() throws Exception {
        String admin = newUser();
        String me = newUser();
        String circle = createCircle(phoneOf(admin), "表哥家", me);
        join(phoneOf(me), circle);
        Activity main = logIn(me);
        Activity family = openCircle(main, "表哥家");
        family.findViewById(R.id.third_layout).performClick();
        // For a member, each of the three admin entries answers at once with a toast instead of
        // opening a screen, so each toast is read right after its click.
        Screens.idle(Duration.ofMillis(100));
        family.findViewById(R.id.relat_revise_family_name).performClick();
        assertEquals("不是管理员权限无法修改名称", ShadowToast.getTextOfLatestToast());
        family.findViewById(R.id.relat_invite_numbber).performClick();
        assertEquals("不是管理员权限无法邀请成员", ShadowToast.getTextOfLatestToast());
        family.findViewById(R.id.relat_apply_for_information).performClick();
        assertEquals("不是管理员权限无法查看申请信息", ShadowToast.getTextOfLatestToast());
        // and the back end refuses what a member's phone asks in the admin's place
        assertEquals(1, UMSInteractive.getInstance().dissolveCustomGroup(guidOf(main), circle).getResult());
        // Here the member's phone passes its own GUID in the fourth argument. The back end answers
        // 1, as it does for the dissolve above.
        assertEquals(1, UMSInteractive.getInstance().customGroupInviteMember(guidOf(main), circle, null,
                new String[] {guidOf(main)}, PASSWORD).getResult());
    }

    @Test
    public void dissolveACircle() throws Exception {
        String me = newUser();
        String circle = createCircle(phoneOf(me), "要解散的圈");
        Activity main = logIn(me);
        Activity family = openCircle(main, "要解散的圈");
        family.findViewById(R.id.third_layout).performClick();
        Screens.await("the circle settings", () -> shows(family, "解散亲情圈"));
        // For the admin, tv_exit_circle dissolves the circle. For a member the same view leaves it
        // (see leaveACircle).
        family.findViewById(R.id.tv_exit_circle).performClick();
        Screens.await("the circle closes", family::isFinishing);
        assertEquals("解散亲情圈成功", ShadowToast.getTextOfLatestToast());
        Screens.await("the circle is gone from the list", () -> !shows(main, "要解散的圈"));
        // A lookup of the dissolved circle afterwards is answered with result 1.
        assertEquals(1, UMSInteractive.getInstance().getCustomGroupInfo(guidOf(main), circle, false, PASSWORD).getResult());
    }

    @Test
    public void leaveACircle() throws Exception {
        String admin = newUser();
        String me = newUser();
        String adminGuid = phoneOf(admin);
        String circle = createCircle(adminGuid, "要退出的圈", me);
        join(phoneOf(me), circle);
        Activity main = logIn(me);
        Activity family = openCircle(main, "要退出的圈");
        family.findViewById(R.id.third_layout).performClick();
        Screens.await("the circle settings", () -> shows(family, "退出亲情圈"));
        family.findViewById(R.id.tv_exit_circle).performClick();
        Screens.await("the circle closes", family::isFinishing);
        assertEquals("退出亲情圈成功", ShadowToast.getTextOfLatestToast());
        Screens.await("the circle is gone from the list", () -> !shows(main, "要退出的圈"));
        assertEquals(1, members(adminGuid, circle).size());
    }

    @Test
    public void uploadPhotosToTheAlbum() throws Exception {
        String me = newUser();
        Activity main = logIn(me);
        String circle = createCircle(guidOf(main), "相册圈");
        Activity family = openCircle(main, "相册圈");
        // The circle screen's title button opens the upload screen. Saving there with no picture
        // is refused with a toast.
        family.findViewById(R.id.btn_title).performClick();
        Activity upload = Screens.follow(family);
        upload.findViewById(R.id.btn_title).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        GridView grid = upload.findViewById(R.id.gv_photo_show);
        // Clicking cell 0 of the grid starts a GET_CONTENT pick for result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        android.content.Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.getAction());
        // Two files of 300 and 500 bytes come back as ClipData, the way a multi-select pick
        // returns them. The grid then counts three cells.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photo("a.png", 300)));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("b.png", 500))));
        android.content.Intent picked = new android.content.Intent();
        picked.setClipData(clip);
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, picked);
        Screens.idle(Duration.ofMillis(100));
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) upload.findViewById(R.id.et_description)).setText("春游");
        upload.findViewById(R.id.btn_title).performClick();
        Screens.await("the upload screen closes", upload::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        returned(family, upload);
        Screens.await("the post shows in the album", () -> shows(family, "春游"));

        // The album must hold one post with two images. The second image's raw file is the
        // 500-byte b.png, so the picked order is kept.
        GetFamilyAlbumResult album = CSMInteractive.getInstance().getFamilyAlbum(guidOf(main), circle, "1", "10", 1);
        assertEquals(1, album.getTotalCount());
        List<CSMImageInfoEntity> images = album.getFamilyCircleInfo().get(0).getImageInfo();
        assertEquals(2, images.size());
        assertEquals(500, fetch(images.get(1).getRawImageUrl()).length);
    }

    @Test
    public void browseTheAlbumAndPreviewAPhoto() throws Exception {
        String admin = newUser();
        String me = newUser();
        String adminGuid = phoneOf(admin);
        String circle = createCircle(adminGuid, "看相册", me);
        join(phoneOf(me), circle);
        post(adminGuid, circle, "生日快乐", new byte[64]);
        Activity main = logIn(me);
        Activity family = openCircle(main, "看相册");
        Screens.await("the post shows in the album", () -> shows(family, "生日快乐"));
        View post = row(family, R.id.lv_main, "生日快乐");
        assertTrue(texts(post).contains("用户" + admin.substring(7)));
        // The delete button is hidden on a post made by another member.
        assertEquals(View.GONE, post.findViewById(R.id.bt_del).getVisibility());
        post.findViewById(R.id.iv_oneimage).performClick();
        Activity preview = Screens.follow(family);
        assertEquals(PreviewAlbumActivity.class, preview.getClass());
        // The preview screen gets the image URLs as a CharSequence array extra, and the first URL
        // serves the 64 bytes posted.
        CharSequence[] urls = preview.getIntent().getCharSequenceArrayExtra("photoUrl");
        assertEquals(64, fetch(urls[0].toString()).length);
    }

    @Test
    public void deleteMyAlbumEntry() throws Exception {
        String me = newUser();
        Activity main = logIn(me);
        String circle = createCircle(guidOf(main), "删照片");
        post(guidOf(main), circle, "拍糊了", new byte[32]);
        Activity family = openCircle(main, "删照片");
        Screens.await("the post shows in the album", () -> shows(family, "拍糊了"));
        // On my own post the delete button is shown. Clicking it removes the post from the list
        // and from the server.
        row(family, R.id.lv_main, "拍糊了").findViewById(R.id.bt_del).performClick();
        Screens.await("the post is deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.await("the post is gone", () -> !shows(family, "拍糊了"));
        assertEquals(0, CSMInteractive.getInstance().getFamilyAlbum(guidOf(main), circle, "1", "10", 1).getTotalCount());
        assertEquals(1, CSMInteractive.getInstance().delFamilyCircleInfo("999999").getResult());
    }

    @Test
    public void onlyMembersGetAnUploadHost() throws Exception {
        String admin = newUser();
        String adminGuid = phoneOf(admin);
        String circle = createCircle(adminGuid, "外人莫进");
        String stranger = phoneOf(newUser());
        // A user outside the circle is refused an upload host with result 1. The admin gets one
        // with a server address and a uuid.
        assertEquals(1, CSMInteractive.getInstance().RequestUpload(stranger, circle, 1, 10L).getResult());
        RequestUploadResult host = CSMInteractive.getInstance().RequestUpload(adminGuid, circle, 1, 10L);
        assertEquals(0, host.getResult());
        // an upload with a made-up uuid is refused (7); the one handed out works once
        List<byte[]> photos = List.of(new byte[10]);
        assertEquals(7, CSMInteractive.getInstance().UploadPhoto(host.getServerIp(), "x", adminGuid, circle, "1", "",
                "1", photos).getResult());
        // The uuid handed out is accepted once. The same uuid used a second time is refused with
        // 7, like the made-up one.
        assertEquals(0, CSMInteractive.getInstance().UploadPhoto(host.getServerIp(), host.getUuid(), adminGuid, circle,
                "1", "", "1", photos).getResult());
        assertEquals(7, CSMInteractive.getInstance().UploadPhoto(host.getServerIp(), host.getUuid(), adminGuid, circle,
                "1", "", "1", photos).getResult());
    }

    @Test
    public void changeTheCirclePicture() throws Exception {
        String me = newUser();
        Activity main = logIn(me);
        String circle = createCircle(guidOf(main), "换头像");
        Activity family = openCircle(main, "换头像");
        family.findViewById(R.id.third_layout).performClick();
        Screens.await("the circle settings", () -> shows(family, "解散亲情圈"));
        family.findViewById(R.id.main_picture).performClick();
        // As on the new-circle screen, item 0 of the picture dialog starts a chooser. The file
        // handed back becomes the circle's icon, and the server's icon URL then serves bytes.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.content.Intent chooser = shadowOf(family).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        android.content.Intent picked = new android.content.Intent().setData(Uri.fromFile(photo("head.png", 200)));
        shadowOf(family).receiveResult(chooser, Activity.RESULT_OK, picked);
        Screens.await("the picture is changed", () -> "图像更换成功".equals(ShadowToast.getTextOfLatestToast()));
        String picture = UMSInteractive.getInstance().getCustomGroupInfo(guidOf(main), circle, false, PASSWORD)
                .getGroup().getIconUrl();
        assertTrue(fetch(picture).length > 0);
    }

    @Test
    public void theCircleCodeAndItsShare() throws Exception {
        String me = newUser();
        Activity main = logIn(me);
        String circle = createCircle(guidOf(main), "扫码圈");
        Activity family = openCircle(main, "扫码圈");
        family.findViewById(R.id.third_layout).performClick();
        Screens.await("the circle settings", () -> shows(family, "解散亲情圈"));
        family.findViewById(R.id.relat_family_dimension_code).performClick();
        Activity code = Screens.follow(family);
        assertTrue(shows(code, "亲情圈二维码"));
        // The code is read back from the bitmap in the ImageView and passed through decode. Its
        // text is JSON describing the circle.
        Bitmap shown = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.cImageView)).getDrawable()).getBitmap();
        JSONObject json = new JSONObject(decode(shown));
        assertEquals("customGroup", json.getString("type"));
        assertEquals("1", json.getString("groupType"));
        assertEquals(circle, json.getString("GUID"));
        assertEquals("扫码圈", json.getString("name"));

        // The code screen's title button starts a plain activity with ACTION_SEND and a fixed
        // share text.
        code.findViewById(R.id.btn_title).performClick();
        android.content.Intent share = shadowOf(code).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        assertEquals("分享一下我的二维码!", share.getStringExtra(android.content.Intent.EXTRA_TEXT));
    }

    @Test
    public void createACircleWithAFriendAndAContact() throws Exception {
        String me = newUser();
        String friend = newUser();
        String contact = newUser();
        String myGuid = phoneOf(me);
        String friendGuid = phoneOf(friend);
        String contactGuid = phoneOf(contact);
        // befriend makes the friendship accepted on the server before the new-circle screen loads
        // its friend list.
        befriend(myGuid, friendGuid);
        // FriendJobsTest's contacts provider reads a static row list. It is cleared of earlier
        // tests' rows and given one contact whose number is the third user's.
        FriendJobsTest.Contacts.ROWS.clear();
        FriendJobsTest.Contacts.ROWS.add(new String[] {"表姐", contact});
        // Registering the provider under the contacts authority makes the app's contact queries
        // read those rows.
        Robolectric.setupContentProvider(FriendJobsTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity main = logIn(me);
        circleTab(main).getView().findViewById(R.id.lin_addfriend).performClick();
        Activity add = Screens.follow(main);
        add.findViewById(R.id.relat_address_list).performClick();
        Screens.await("my friends listed", () -> shows(add, "用户" + friend.substring(7)));
        clickRow(add, R.id.adress_list, "用户" + friend.substring(7));
        add.findViewById(R.id.relat_phone_address_list).performClick();
        // A contact row shows the name, two spaces and then the number.
        Screens.await("my contacts listed", () -> shows(add, "表姐  " + contact));
        clickRow(add, R.id.adress_list2, "表姐");
        ((EditText) add.findViewById(R.id.edt_familay_name)).setText("三代同堂");
        add.findViewById(R.id.btn_title).performClick();
        Screens.await("the new-circle screen closes", add::isFinishing);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());

        // Both the friend and the contact must be invited to the new circle, so each one's invited
        // list starts with it.
        String circle = circleGuid(myGuid, "三代同堂");
        for (String invitee : new String[] {friendGuid, contactGuid}) {
            assertEquals(circle, UMSInteractive.getInstance().getInvitedCustomGroupList(invitee, "1", PASSWORD)
                    .getGroupList().get(0).getGroupGUID());
        }
    }

    @Test
    public void inviteAFriendFromTheInviteScreen() throws Exception {
        String me = newUser();
        String friend = newUser();
        String myGuid = phoneOf(me);
        String friendGuid = phoneOf(friend);
        befriend(myGuid, friendGuid);
        Activity main = logIn(me);
        String circle = createCircle(myGuid, "邀请圈");
        Activity family = openCircle(main, "邀请圈");
        family.findViewById(R.id.third_layout).performClick();
        Screens.await("the circle settings", () -> shows(family, "解散亲情圈"));
        family.findViewById(R.id.relat_invite_numbber).performClick();
        Activity invite = Screens.follow(family);
        // The invite screen leads to a pick screen. Saving it with nothing selected is refused
        // with a toast.
        invite.findViewById(R.id.relay_search_number).performClick();
        Activity pick = Screens.follow(invite);
        pick.findViewById(R.id.btn_title).performClick();
        assertEquals("选择为空", ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.relat_address_list).performClick();
        Screens.await("my friends listed", () -> shows(pick, "用户" + friend.substring(7)));
        clickRow(pick, R.id.adress_list, "用户" + friend.substring(7));
        // With the friend ticked, saving sends the invitation and closes the pick screen.
        pick.findViewById(R.id.btn_title).performClick();
        Screens.await("the invite screen closes", pick::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(circle, UMSInteractive.getInstance().getInvitedCustomGroupList(friendGuid, "1", PASSWORD)
                .getGroupList().get(0).getGroupGUID());
    }

    @Test
    public void addAMemberAsFriend() throws Exception {
        String admin = newUser();
        String me = newUser();
        String adminGuid = phoneOf(admin);
        String circle = createCircle(adminGuid, "加好友圈", me);
        join(phoneOf(me), circle);
        Activity main = logIn(me);
        Activity family = openMembers(main, "加好友圈");
        clickRow(family, R.id.listview_members, "用户" + admin.substring(7));
        // Item 1 of the member dialog opens the member's info screen. Item 0 starts a call instead
        // (see callAMemberFromTheCircle).
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity info = Screens.follow(family);
        assertTrue(shows(info, "用户" + admin.substring(7)));
        info.findViewById(R.id.btn_add_friend).performClick();
        Screens.await("the friend request is sent", () -> "加入好友申请已发出".equals(ShadowToast.getTextOfLatestToast()));
        // The admin's new-friend list must then start with my GUID.
        assertEquals(guidOf(main), UMSInteractive.getInstance().getNewFriendList(adminGuid, PASSWORD).getList().get(0)
                .getUserGUID());
    }

    @Test
    public void callAMemberFromTheCircle() throws Exception {
        String admin = newUser();
        String me = newUser();
        String adminGuid = phoneOf(admin);
        String circle = createCircle(adminGuid, "通话圈", me);
        join(phoneOf(me), circle);
        Activity main = logIn(me);
        Activity family = openMembers(main, "通话圈");
        clickRow(family, R.id.listview_members, "用户" + admin.substring(7));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the member's phone rings for a call in this circle
        GetNotificationResult.VideoCallStatus[] ring = new GetNotificationResult.VideoCallStatus[1];
        // A one-slot array carries the last status out of the lambda, which may only capture
        // effectively final locals. Each check polls the admin's notifications and passes once the
        // status names me as host and the guest as calling.
        Screens.await("the member's poll rings", () -> {
            ring[0] = CPNSInteractive.getInstance().getNotification(adminGuid, false, "").getVideoCallStatus();
            return ring[0] != null && guidOf(main).equals(ring[0].getHostId())
                    && "calling".equals(ring[0].getGuestStatus());
        });
        // The circle's call history, read as the admin, must hold the call with me as host.
        CSMVideoCallHistoryEntity call = CSMInteractive.getInstance().getVideoCallHistory(adminGuid, "1", circle, 0, 0)
                .getList().get(0);
        assertEquals(guidOf(main), call.getHostId());

        // the member turns it down; the circle's call history (second page) then lists the call
        ((ViewPager) family.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The idle lets the history page load before the admin rejects the call by its serial
        // number.
        Screens.idle(Duration.ofMillis(300));
        assertEquals(0, CSMInteractive.getInstance().rejectVideoCall(adminGuid, ring[0].getVideoCallSerialNumber())
                .getResult());
        // texts flattens every TextView under the history list, so the wait ends once any row
        // names the admin.
        Screens.await("the call is in the history",
                () -> texts(family.findViewById(R.id.list_history)).contains("用户" + admin.substring(7)));
    }

    @Test
    public void aBoxMemberThatIsOfflineGetsTheWaitScreen() throws Exception {
        String me = newUser();
        String box = "BN5101000015";
        Activity main = logIn(me);
        String circle = createCircle(guidOf(main), "机顶盒圈");
        // The box is invited by its id through the fourth argument, logged in through CPNS and
        // made to accept. This gives a two-member circle that openMembers can wait for.
        UMSInteractive.getInstance().customGroupInviteMember(guidOf(main), circle, null, new String[] {box}, PASSWORD);
        CPNSInteractive.getInstance().login("02886000015", "stb000015", "");
        join(box, circle);
        Activity family = openMembers(main, "机顶盒圈");
        clickRow(family, R.id.listview_members, "书房机顶盒");
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the answer comes after the member list has left the screen
        FragmentManager tabs = ((FragmentActivity) family).getSupportFragmentManager();
        // The fragment list is copied because each removal changes the manager's own list while it
        // is being walked. commitNow removes the call tab at once, before the answer arrives.
        for (Fragment tab : new ArrayList<>(tabs.getFragments())) {
            if (tab instanceof FamilyCallFragment) {
                tabs.beginTransaction().remove(tab).commitNow();
            }
        }
        // opened searches the app-wide record of started screens for the wait screen. Its extras
        // must carry the box id and the circle GUID.
        Activity wait = opened(STBLoadCallActivity.class);
        assertEquals(box, wait.getIntent().getStringExtra("currentUserID"));
        assertEquals(circle, wait.getIntent().getStringExtra("GrpGUID"));
    }

    @Test
    public void aMemberBoundToTheCirclesBoxMustUnbindFirst() throws Exception {
        String admin = newUser();
        String me = newUser();
        String box = "BN5101000002";
        String adminGuid = phoneOf(admin);
        String myGuid = phoneOf(me);
        String circle = createCircle(adminGuid, "绑定圈", me);
        // The circle ends up with three members: the admin, the box and me. My account is then
        // bound to that same box.
        UMSInteractive.getInstance().customGroupInviteMember(adminGuid, circle, null, new String[] {box}, PASSWORD);
        join(box, circle);
        join(myGuid, circle);
        assertEquals(0, UMSInteractive.getInstance().bindAccount(myGuid, PASSWORD, box).getResult());
        Activity main = logIn(me);
        Activity family = openCircle(main, "绑定圈");
        family.findViewById(R.id.second_layout).performClick();
        Screens.await("the member list of the circle", () -> shows(family, "共3人"));
        family.findViewById(R.id.third_layout).performClick();
        Screens.await("the circle settings", () -> shows(family, "退出亲情圈"));
        // Leaving is refused with a toast while the binding stands, and the server still counts
        // three members.
        family.findViewById(R.id.tv_exit_circle).performClick();
        assertEquals("请先解绑机顶盒的关联关系", ShadowToast.getTextOfLatestToast());
        assertEquals(3, members(adminGuid, circle).size());
    }

    // ---- helpers ----

    /**
     * Opens the screen of that class once the app starts it (the host's record of started screens is one for the
     * whole app: other starts, such as a permission request, are passed over).
     */
    private static <T extends Activity> T opened(Class<T> cls) throws InterruptedException {
        // A one-slot array brings the matching intent out of the lambda. Each check takes at most
        // one intent off the app-wide queue and drops it unless it names cls, so the wait ends on
        // the first match.
        android.content.Intent[] next = new android.content.Intent[1];
        Screens.await(cls.getSimpleName() + " starts", () -> {
            android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        // Screens.open builds the screen from that exact intent, so its extras are the ones the
        // app sent.
        return Screens.open(cls, next[0]);
    }

    /** a asks b to be friends and b's phone takes it. */
    private static void befriend(String a, String b) {
        // The friend request's own result is not checked. Only b's answer must come back 0.
        UMSInteractive.getInstance().addFriend(a, b, PASSWORD);
        assertEquals(0, UMSInteractive.getInstance().processFriendRequest(b, a, PASSWORD, true).getResult());
    }

    /** What a QR reader reads from the picture. */
    private static String decode(Bitmap picture) throws Exception {
        // getPixels fills the array row by row with a stride of the width, the layout
        // RGBLuminanceSource expects. HybridBinarizer then turns it black and white for the
        // reader, which throws if it finds no QR code.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)));
        return new QRCodeReader().decode(bits).getText();
    }

    /** A member's phone posts one picture to the circle's album, as UploadPhotoActivity does. */
    private static void post(String guid, String circle, String description, byte[] picture) {
        // The upload host is asked for with the picture's length. Its server address and uuid then
        // carry the single picture, and any result other than 0 fails the test.
        RequestUploadResult host = CSMInteractive.getInstance().RequestUpload(guid, circle, 1, (long) picture.length);
        assertEquals(0, CSMInteractive.getInstance().UploadPhoto(host.getServerIp(), host.getUuid(), guid, circle, "1",
                description, "1", List.of(picture)).getResult());
    }

    /** A picture file of the given size in the phone's storage. */
    private static File photo(String name, int size) throws IOException {
        // The file sits in the app's files directory and holds only zero bytes. The tests check
        // sizes, not content.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Reads the whole body at the URL. Tests use it to check that a picture URL serves bytes, and
     * in some cases the exact size.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The host hands the result of a finished screen to the screen that started it. */
    private static void returned(Activity parent, Activity child) {
        // The child's own starting intent identifies the request, so receiveResult finds the
        // request code it was started with. The idle lets the parent run its result handling.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        Screens.idle(Duration.ofMillis(100));
    }

    /** A circle made by its admin's phone, inviting the given numbers; returns its GUID. */
    private static String createCircle(String adminGuid, String name, String... invited) {
        // Any result other than 0 fails the test. The GUID is then looked up by name, so if one
        // admin had two circles with that name, the first listed would be returned.
        assertEquals(0, UMSInteractive.getInstance().createCustomGroup(adminGuid, "1", name, " ", "png", null,
                invited, null, PASSWORD).getResult());
        return circleGuid(adminGuid, name);
    }

    private static String circleGuid(String memberGuid, String name) {
        // Walks the member's circles and returns the GUID of the first whose name matches exactly.
        // If none matches it throws, which fails the test.
        for (UMSCustomGroup g : UMSInteractive.getInstance().getCustomGroupList(memberGuid, "1", false, PASSWORD)
                .getGroupList()) {
            if (g.getGroupName().equals(name)) {
                return g.getGroupGUID();
            }
        }
        throw new AssertionError("no circle " + name);
    }

    /** An invited user's phone takes the invitation. */
    private static void join(String guid, String circle) {
        // Fails the test unless the back end answers 0 to the acceptance.
        assertEquals(0, UMSInteractive.getInstance().processCustomGroupInvite(guid, circle, true, "", PASSWORD)
                .getResult());
    }

    private static List<com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser> members(String guid, String circle) {
        // Reads the circle's members as the given user sees them. Tests compare its size, or one
        // entry, after a UI step.
        return UMSInteractive.getInstance().getCustomGroupInfo(guid, circle, true, PASSWORD).getGroup().getMembers();
    }

    /** The 亲情圈 tab, once the circle is listed: a click on its row opens it. */
    private static Activity openCircle(Activity main, String name) throws Exception {
        circleTab(main);
        // A listed circle shows its name in double quotes, so the quotes keep an invitation row
        // with the same name from matching.
        Screens.await("the circle is listed", () -> shows(main, "\"" + name + "\""));
        // a tap while the list reloads (new adapter on its way) does nothing: the user taps again
        for (int i = 0; i < 20; i++) {
            // Up to 20 tries. Each click is followed by draining the main screen's started
            // intents, and the first one naming MyFamilyMembActivity is opened while all others
            // are dropped.
            clickRow(main, R.id.show_myfamily_list, name);
            for (android.content.Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(
                        MyFamilyMembActivity.class.getName())) {
                    return Screens.open(MyFamilyMembActivity.class, next);
                }
            }
            // Pauses before the next tap so a reload in progress can finish. With clickRow's 100
            // ms idle, 20 tries take roughly three seconds before the test fails.
            Thread.sleep(50);
        }
        throw new AssertionError("the circle " + name + " does not open");
    }

    /** The scanner the screen started answers with the text of a QR code, as ScanersActivity returns it. */
    private static void scanned(Activity screen, String text) {
        // The screen must have started ScanersActivity for result. The answer is matched to that
        // request through its intent and carries result code 2, with the text under the result
        // extra.
        android.content.Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(com.norrebex.cloudvideo.common.activity.utils.ScanersActivity.class.getName(),
                scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, 2, new android.content.Intent().putExtra("result", text));
        Screens.idle(Duration.ofMillis(100));
    }

    /** Clicks the positive button of the dialog showing the message. */
    private static void confirm(String message) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The message must match exactly before the positive button is pressed. The idle then lets
        // the click's work run.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(Duration.ofMillis(100));
    }

    /** The circle of that name, opened on its member list of two. */
    private static Activity openMembers(Activity main, String circle) throws Exception {
        // second_layout switches the circle screen to its member list, whose header shows the
        // member count. Every caller sets up exactly two members.
        Activity family = openCircle(main, circle);
        family.findViewById(R.id.second_layout).performClick();
        Screens.await("the member list of the circle", () -> shows(family, "共2人"));
        return family;
    }

    /** The shown row of a list (by id) that holds the text. */
    private static View row(Activity screen, int listId, String text) {
        // Only rows currently laid out are searched, not the adapter's full data. The first row
        // whose text contains the given text wins, so a name that is part of a longer text also
        // matches.
        ListView list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Screens.describe(screen));
    }

    private static void clickRow(Activity screen, int listId, String text) {
        // The row's parent list gives the adapter position and item id, so performItemClick
        // reaches the item-click listener as a real tap would.
        View row = row(screen, listId, text);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Screens.idle(Duration.ofMillis(100));
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Each TextView's text is followed by a bar, which keeps neighbouring texts from running
        // together. EditTexts and buttons are counted too, as they are TextViews.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        // Children are walked depth first in their own order, so the result follows the layout
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** A number of this area (13913xxxxxx) signed up at the stand-in. */
    private static String newUser() {
        // The number is 13913 plus the counter padded to six digits, eleven digits in all; for
        // example, counter 12 gives 13913000012. Registration must answer 0.
        String tel = String.format("13913%06d", ++users);
        assertEquals(0, Screens.register(tel, PASSWORD));
        return tel;
    }

    /** Another user's phone: logs in through the client and returns the user's GUID. */
    private static String phoneOf(String tel) {
        // Logging in through CPNS returns the user's GUID, which the other client calls need.
        return CPNSInteractive.getInstance().login(tel, PASSWORD, "").getUserGUID();
    }

    private static String guidOf(Activity screen) {
        // The GUID of the logged-in user as the app saved it in its config.
        return AppConfig.getInstance(screen).getUserGUID();
    }

    /**
     * The saved login of a user opens the main tabs (the app's singletons fresh, as in a new process); the host runs
     * the getNotification poll the app starts.
     */
    private Activity logIn(String tel) throws Exception {
        // These singletons and static fields outlive a test in the same JVM. They are reset before
        // the saved login so values from an earlier login cannot carry over.
        StateMachine.getInstance().reset();
        CachedData.getInstance().reset();
        MembersListFragment.memBind = 0;
        FamilyPhotoFragment.pageIndex = 1;
        // Start.savedLogin returns a list whose entry at index 1 is the main tab screen.
        Activity main = Start.savedLogin(tel).get(1);
        // The poll service is built and started by hand here. The controller is kept so
        // stopPolling can destroy it after the test.
        poll = Robolectric.buildService(GetNotificationService.class).create().startCommand(0, 1);
        return main;
    }

    /** Clicks the 亲情圈 tab of the main screen and returns its fragment. */
    private static FimalyCallFragment circleTab(Activity main) {
        // The idle lets the tab's fragment attach before the fragment manager is searched.
        main.findViewById(R.id.first_layout).performClick();
        Screens.idle(Duration.ofMillis(100));
        // Returns the first FimalyCallFragment attached to the main screen. If there is none, the
        // test fails.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FimalyCallFragment) {
                return (FimalyCallFragment) f;
            }
        }
        throw new AssertionError("no 亲情圈 tab");
    }

    private static boolean shows(Activity screen, String text) {
        // Matches against Screens.describe's text for the whole screen, so text anywhere on it
        // counts, including inside list rows and dialogs' host views.
        return Screens.describe(screen).toString().contains(text);
    }
}
