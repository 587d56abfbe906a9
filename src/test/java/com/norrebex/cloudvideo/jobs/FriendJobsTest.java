package com.norrebex.cloudvideo.jobs;

import static com.norrebex.cloudvideo.jobs.Phones.await;
import static com.norrebex.cloudvideo.jobs.Phones.lastToast;
import static com.norrebex.cloudvideo.jobs.Phones.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.address.AddMainActivity;
import com.norrebex.cloudvideo.common.activity.my.SearchTelActivity;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Friends and contacts jobs (J13–J17) from the 视频通 tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @org.junit.Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        Phones.stopPolling();
    }

    private static List<String> guids(List<UMSUser> users) {
        List<String> guids = new ArrayList<>();
        if (users != null) {
            for (UMSUser user : users) {
                guids.add(user.getUserGUID());
            }
        }
        return guids;
    }

    /** J13: 视频通 → + → search by number → 添加: the other user now has the request; an unknown number is told. */
    @Test
    public void addFriendByNumber() throws Exception {
        String friendTel = Phones.newTel();
        String friend = Phones.register(friendTel);
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        Activity main = Phones.savedLogin(myTel, me);

        main.findViewById(R.id.add_friend).performClick();
        Activity addMain = Screens.follow(main);
        assertTrue(addMain instanceof AddMainActivity);
        addMain.findViewById(R.id.search_rel).performClick();
        Activity search = Screens.follow(addMain);
        assertTrue(search instanceof SearchTelActivity);

        ((EditText) search.findViewById(R.id.et_text)).setText("13700000000");
        search.findViewById(R.id.ib_clean).performClick();
        await("unregistered toast", () -> "该用户未注册".equals(lastToast()));

        ((EditText) search.findViewById(R.id.et_text)).setText(friendTel);
        search.findViewById(R.id.ib_clean).performClick();
        ListView list = search.findViewById(R.id.lv_data);
        await("search result", () -> row(list, "用户" + friendTel.substring(7)) != null);
        row(list, "用户" + friendTel.substring(7)).findViewById(R.id.btn_sub).performClick();
        await("request sent", () -> "加入好友申请已发出".equals(lastToast()));

        assertEquals(List.of(me), guids(UMSInteractive.getInstance().getNewFriendList(friend, "").getList()));
    }
}
