/*
 * Tests CPNSInteractive sign-up and login against StandInServer. The @Before method registers one
 * number for the whole class, taking the SMS code from the server with lastIdentifyCode. login()
 * runs the call through AsyncInvokeAdapter and pumps the main looper until the handler stores an
 * answer. The tests then check the login result, the server URLs saved in ServerConfigure, and the
 * error code for a wrong password.
 */
package com.norrebex.cloudvideo.csInteractive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-up and login through the client classes, as the login screens call them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PASSWORD = "pw123456";
    /** queryIdentifyCode is throttled per process, so one number is registered for the whole class. */
    private static String tel;
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        if (tel == null) {
            // nanoTime modulo 100000000, plus 100000000, gives nine digits that begin with 1. For
            // example, a nanoTime ending in 12345678 gives the number 139112345678.
            String number = "139" + (System.nanoTime() % 100000000L + 100000000L);
            CPNSInteractive cpns = CPNSInteractive.getInstance();
            assertFalse(cpns.checkUserExist(number).isExist());
            QueryIdentifyCodeResult code = cpns.queryIdentifyCode(number, "reg");
            assertEquals(0, code.getResult());
            // The code comes from the server's record instead of an SMS, and the uuid must be the
            // one returned by the code query.
            assertEquals(0, cpns.registerUser("测试", number, PASSWORD, code.getUuid(),
                    server.lastIdentifyCode(number), null).getResult());
            assertTrue(cpns.checkUserExist(number).isExist());
            // tel is set only after every step has passed, so a failed registration is tried again
            // before the next test.
            tel = number;
        }
    }

    /** Runs the login as the screens do: on AsyncInvokeAdapter's thread, answered through an AsyncInvokeHandler. */
    private BaseResult login(final String password) throws InterruptedException {
        // A one-element array lets the anonymous handler write the answer that this method
        // returns.
        final BaseResult[] answer = new BaseResult[1];
        // The handler is built over a plain, unstarted Activity.
        AsyncInvokeHandler handler = new AsyncInvokeHandler(Robolectric.buildActivity(android.app.Activity.class).get()) {
            @Override
            public void Success(String invokeType, int invokeSerial, BaseResult brd) {
                answer[0] = brd;
            }

            @Override
            public void PassWordError(String invokeType, int invokeSerial, BaseResult brd) {
                answer[0] = brd;
            }
        };
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CPNSInteractive.getInstance().login(tel, password, "");
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_LOGIN, handler);
        // Polls for up to 200 rounds of 50 ms, about 10 s. Each round idles the main looper so the
        // handler's posted callback can run. If neither callback fires, the answer stays null and
        // the assertion fails.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the login", answer[0]);
        return answer[0];
    }

    @Test
    public void registeredNumberLogsInAndGetsTheWorkingServers() throws Exception {
        BaseResult result = login(PASSWORD);
        assertEquals(BaseResult.SUCCESS, result.getResult());
        assertTrue(((LoginResult) result).getUserGUID().length() > 0);
        // Both URLs must point at this server's address, so a successful login is what sets them
        // in ServerConfigure.
        assertEquals("http://" + server.address() + "/csm_v3", ServerConfigure.getInstance().getCSMURL());
        assertEquals("http://" + server.address() + "/ums_v3", ServerConfigure.getInstance().getUMSURL());
    }

    @Test
    public void wrongPasswordGivesThePasswordErrorCode() throws Exception {
        assertEquals(5, login("wrong" + PASSWORD).getResult());
    }
}
