/*
 * Static helpers for alerts and device state: a looping ringtone, vibration, a brief screen
 * wake-up, a reused toast, muting and restoring media volume, password and mobile-number checks,
 * and lock-screen and running-service lookups. State lives in static fields shared by pairs of
 * calls. startAlarm/stopAlarm share the player, startVibrate/stopVibrate the vibrator, and
 * silentSwitchOff/silentSwitchOn the saved volume. Each stop or restore acts only on what its
 * partner recorded earlier in the same process.
 */
package com.norrebex.cloudvideo.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildUtils
{
    /**
     * Set by startAlarm and released and cleared by stopAlarm; null means nothing is playing.
     */
    private static MediaPlayer mMediaPlayer = null;
    private static Toast toast = null;
    /**
     * Last non-zero media volume saved by silentSwitchOff. A value of 0 means none is saved yet,
     * and silentSwitchOn then leaves the volume alone.
     */
    private static int musicVoluce = 0;
    private static Vibrator vib;

    public static final boolean isScreenLocked(Context c)
    {
        android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, as when the lock screen is showing.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public static void WakeLock(Context context)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);//创建实例
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "LOCK_TAG");//可以唤醒CPU，可以唤醒屏幕，能够唤醒手机端的旋转屏幕，但是无法锁定屏幕（仅凭此设置无法解锁锁屏）
        // Held for 10 s only, long enough to light the screen for the notification; it releases
        // itself after that.
        mWakeLock.acquire(10 * 1000L);
    }

    public static void startAlarm(Context context)
    {
        // Falls back to the bundled call_audio raw resource when no player can be made from the
        // default ringtone, for example when none is set.
        mMediaPlayer = MediaPlayer.create(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        if(mMediaPlayer == null)
        {
            mMediaPlayer = MediaPlayer.create(context, R.raw.call_audio);
        }
        if (mMediaPlayer != null)
        {
            mMediaPlayer.setLooping(true);

            // Failures from prepare are only printed; start is still called on the player.
            try {
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mMediaPlayer.start();
        }
    }

    public static void stopAlarm()
    {
        // Clearing the field makes a repeated stop a no-op.
        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public static void stopVibrate(Context context)
    {
        // Does nothing if startVibrate never ran in this process.
        if (vib != null) {
            vib.cancel();
        }
    }

    public static void startVibrate(Context context)
    {
        vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern {600, 600} with repeat index 0 waits 600 ms, vibrates 600 ms, and loops from the
        // start until cancel is called.
        vib.vibrate(new long[] { 600, 600 }, 0); // 震动频率
    }

    public static boolean isValidPassword(String password)
    {
        // Accepts 6 to 16 characters, each a letter, digit or underscore. "abc_12" matches, while
        // "abc12" (5 characters) and "abc-123" do not.
        final String PASSWORD_REGEX = "^[0-9a-zA-Z_]{6,16}$";

        Pattern pattern = Pattern.compile(PASSWORD_REGEX);
        Matcher matcher = pattern.matcher(password);

        return matcher.matches();
    }

    public static boolean isValidMobileNumber(String number)
    {
        // Requires exactly 11 digits starting with 1. A "+86" prefix, dashes or spaces make it
        // fail, so such input needs trimMobileNumber first.
        final String MOBILE_NUMBER_REGEX = "^1\\d{10}$";

        Pattern pattern = Pattern.compile(MOBILE_NUMBER_REGEX);
        Matcher matcher = pattern.matcher(number);

        return matcher.matches();
    }

    /**
     * 处理多种格式的手机号码(+86,-,0开头等一系列处理)
     *
     * @param number 任意长度,任意输入格式手机号码
     * @return 返回正确的手机号码格式
     */
    public String trimMobileNumber(String number)
    {
        // Strips one prefix or separator kind per call and recurses until none applies. Example:
        // "+86 123-4567-8901" loses the "+", then "86", then the dashes, then the space, ending as
        // "12345678901".
        if (number.startsWith("+") || number.startsWith("0"))
        {
            number = number.substring(1);
            number = trimMobileNumber(number);
        }
        else if (number.startsWith("86"))
        {
            number = number.substring(2);
            number = trimMobileNumber(number);
        }
        else if (number.contains("-"))
        {
            number = number.replaceAll("-", "");
            number = trimMobileNumber(number);
        }
        else if (number.contains(" "))
        {
            number = number.replaceAll(" ", "");
            number = trimMobileNumber(number);
        }
        return number;
    }

    public static void setToast(Context context, String hint)
    {
        // One Toast is kept and updated, so quick calls replace the shown text instead of queuing
        // several toasts.
        if (toast == null)
        {
            toast = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
        } else
        {
            toast.setText(hint);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void silentSwitchOn(Context context)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Restores only a volume saved earlier by silentSwitchOff.
        if (audioManager != null && musicVoluce !=0)
        {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVoluce, 0);
        }
    }

    public static void silentSwitchOff(Context context)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
        {
            //保存当前媒体音量，以便恢复
            int Voluce = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Skipping a zero reading keeps the saved level when the stream is already muted.
            // Calling this twice still lets silentSwitchOn restore the original volume.
            if (Voluce != 0)
                musicVoluce = Voluce;

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            Log.d("SilentListenerService", "RINGING 取消静音");
        }
      return;
    }

    public static boolean isSwitchOff(Context context)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Also returns false when no AudioManager is available.
        if (audioManager != null)
        {
            int Voluce = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (Voluce == 0)
                return true;
        }
            return false;
    }

    public static boolean isServiceExisted(Context context, String className)
    {
        boolean isExisted = false;

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names, so className must include the package. An empty
        // list returns false.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (serviceList.size() <= 0)
        {
            return (isExisted = false);
        }
        for (int i = 0; i < serviceList.size(); i++)
        {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            ComponentName serviceName = serviceInfo.service;


          if(serviceName.getClassName().equals(className))
          {
            isExisted = true;
            break;

          }
        }
        return isExisted;
    }
}
