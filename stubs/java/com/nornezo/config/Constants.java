// Stand-in for the vendor video-on-demand SDK: its channel and version constants (neutral values).
package com.nornezo.config;

public class Constants {
    public static final String CHANNEL_NAME = "standin";
    public static final String CHANNEL_CODE = "0";
    public static final String SDK_VERSION = "0.0";
    public static final String USER_AGENT_NAME = "standin";
}
