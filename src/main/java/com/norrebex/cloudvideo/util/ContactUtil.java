/*
 * Reads every phone row from the device contacts provider, normalises each number with
 * trimMobileNumber, and keys it by display name in mapGetPhoneNumb, returning the numbers as an
 * array. The map stays in the instance after testGetAllContact runs, so getMapGetPhoneNumb returns
 * null until that call has happened at least once. getInstance keeps a single shared instance,
 * built with the context from its first call.
 */
package com.norrebex.cloudvideo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactUtil {
    /**
     * Appended to a display name to key a second number when consecutive cursor rows carry the
     * same name.
     */
    public static final String SecondNameTag = "_***_";

    private static ContactUtil instance;
    private Context context;
    /**
     * Rebuilt from scratch on every testGetAllContact call.
     */
    private Map<String, String> mapGetPhoneNumb;
    public List<MultiTELSearchResult.User> list;


    public ContactUtil(Context context) {
        this.context = context;
    }

    /**
     * The lock is the UMSInteractive class object, not this class; any context passed after the
     * first call is ignored.
     */
    public static ContactUtil getInstance(Context context) {
        synchronized (UMSInteractive.class) {
            if (instance == null) {
                instance = new ContactUtil(context);
            }
        }
        return instance;
    }


    /**
     * 获取联系人
     * 据手机通讯录读取联系人姓名和手机号码
     *
     * @throws Throwable
     */
    public String[] testGetAllContact() throws Throwable {
        //获得到访问联系人数据库的接口
        String displayName = null; // 联系人姓名
        String phoneNumber = null; // 手机号码

        ContentResolver cr = context.getContentResolver();
        // 获取手机联系人
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        mapGetPhoneNumb = new HashMap<>();

        if (cursor == null) {
            return null;
        } else {

            // Starts as a single space so the first row's name is stored under its plain key
            // unless that name is itself a single space.
            String lastName = " ";

            try {
            // 循环遍历
            while (cursor.moveToNext()) {

                int phoneFieldColumn = cursor.getColumnIndex(Phone.NUMBER);
                phoneNumber = cursor.getString(phoneFieldColumn);

                //得到联系人名称
                int nameFieldColumni = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                displayName = cursor.getString(nameFieldColumni);

                String PhoneNum = trimMobileNumber(phoneNumber);
                // 同名联系人的第二个号码以 SecondNameTag 为后缀存储
                if (!lastName.equals(displayName)) {
                    mapGetPhoneNumb.put(displayName, PhoneNum);
                } else {
                    if(!mapGetPhoneNumb.containsKey(displayName+SecondNameTag))
                        mapGetPhoneNumb.put(displayName+SecondNameTag, PhoneNum);
                }
                lastName = displayName;
            }

            // Column names are only logged; this runs before the finally block closes the cursor.
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                String name = cursor.getColumnName(i);
                Log.d("readTXT", "column name:" + name);
            }
            } finally {
                cursor.close();
            }

            // The order follows HashMap iteration, not cursor order, and only numbers are kept, so
            // the names are not in the array.
            final String[] targetStr = new String[mapGetPhoneNumb.size()];
            int i = 0;
            Set<Map.Entry<String, String>> set = mapGetPhoneNumb.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                String value = entry.getValue();
                targetStr[i++] = value;
            }

            return targetStr;
        }
    }

    public Map<String, String> getMapGetPhoneNumb() {
        return mapGetPhoneNumb;
    }

    //验证手机号码是否合法
    public boolean isValidMobileNumber(String mobile) {
        // Exactly eleven digits starting with 1, e.g. "13812345678"; a "+86" prefix fails, so trim
        // first.
        String re = "^1\\d{10}$";
        return Pattern.matches(re, mobile);
    }


    //	去除号码和国家代码
    public String trimMobileNumber(String mobileNumber) {
        // Strips one prefix or separator per recursive call until none applies; "+86
        // 138-1234-5678" becomes "86 138-1234-5678", then " 138-1234-5678", then " 13812345678",
        // then "13812345678". An empty string is returned unchanged.
        if (mobileNumber.startsWith("+") || mobileNumber.startsWith("0")) {
            mobileNumber = this.trimMobileNumber(mobileNumber.substring(1));
        } else if (mobileNumber.startsWith("86")) {
            mobileNumber = this.trimMobileNumber(mobileNumber.substring(2));
        } else if (mobileNumber.contains("-")) {
            mobileNumber = this.trimMobileNumber(mobileNumber.replaceAll("-", ""));
        } else if (mobileNumber.contains(" ")) {
            mobileNumber = this.trimMobileNumber(mobileNumber.replaceAll(" ", ""));
        }

        return mobileNumber;
    }
}
