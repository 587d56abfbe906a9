/*
 * Sends Wi-Fi credentials to a device as sound played through the music stream. AudioCfg must run
 * first: it installs a UTF-8 string encoder, raises the music volume, builds the carrier frequency
 * table and creates the player. Without it, start and stop do nothing. start registers a logging
 * listener, calls StartCfgWiFi and posts a main-thread loop that plays the encoded wifiSSid and
 * wifiCode up to ten times, so both fields must be set before it runs. stop halts the player and
 * resets the play counter.
 */
package com.solvetra.family.config.camera;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebell.gui.voicereg.StringEncoder;
import com.facebell.gui.voicereg.encoder.DataEncoder;
import com.facebell.gui.voicereg.encoder.VoicePlayer;
import com.facebell.gui.voicereg.encoder.VoicePlayerListener;

import java.io.UnsupportedEncodingException;

public class CameraNpeWaveConfig {
    public CameraNpeWaveConfig(Context mContext) {
        this.mContext = mContext;
    }
    private Context mContext;
    private VoicePlayer player;
    public String wifiSSid, wifiCode;
    private String TAG = "CameraNpeWaveConfig";
    /**
     * Bound to the main looper, so the play loop runs on the UI thread whichever thread calls
     * start.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Play counter shared by the posted loop and stop. start does not reset it, so a second start
     * without a stop in between plays nothing.
     */
    private int index = 0;

    public void AudioCfg() {
        StringEncoder se = new StringEncoder() {

            @Override
            public byte[] string2Bytes(String _s) {
                try {
                    return _s.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Only reached if UTF-8 is unsupported, which the Java platform rules out, so in
                // practice the bytes are always returned.
                return null;
            }

            @Override
            public String bytes2String(byte[] _bytes, int _off, int _len) {
                try {
                    return new String(_bytes, _off, _len, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        DataEncoder.setStringEncoder(se);
        AudioManager mAudioManager = (AudioManager)
                mContext.getSystemService(mContext.AUDIO_SERVICE);
        int max = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The cast truncates the volume, so a maximum of 15 gives 13.5 and then 13; flag 0 shows
        // no volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (max * 0.9), 0);
        // 19 carrier frequencies starting at 4000 Hz, 150 Hz apart
        int[] freqs = new int[19];
        int baseFreq = 4000;
        for (int i = 0; i < freqs.length; ++i) {
            // Gives 4000, 4150, … up to 4000 + 18 × 150 = 6700 Hz.
            freqs[i] = baseFreq + i * 150;
        }
        player = new VoicePlayer();
        player.setFreqs(freqs);
    }

    public void start() {
        if (player != null) {
            player.setListener(new VoicePlayerListener() {
                @Override
                public void onPlayEnd(final VoicePlayer player) {
                    Log.i(TAG, "onPlayEnd: playtime");
                }

                @Override
                public void onPlayStart(final VoicePlayer player) {
                    Log.i(TAG, "PlayStartkkkk");
                }

                @Override
                public void onCfgWiFi(String json) {
                    Log.i(TAG, json);
                }
            });
            player.StartCfgWiFi();
            Log.d(TAG, "AudioCfg: WifiSSid" + wifiSSid);
            mHandler.post(() -> {
                // A single runnable makes every play call, re-encoding the credentials each time,
                // until index reaches 10.
                while (index < 10) {
                    Log.i(TAG, "start listener");
                    player.play(DataEncoder.encodeSSIDWiFi(wifiSSid, wifiCode), 1, 1000);
                    index++;
                }
            });
        }

    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.StopCfgWiFi();
            // Resetting the counter lets the next start play the full ten times again.
            index = 0;
        }
    }
}
