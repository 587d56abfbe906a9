package com.norrebex.cloudvideo.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音, 用于通讯录按 A-Z 分组排序。
 * 不带拼音库, 只取每个汉字的拼音首字母: GB2312 一级汉字 (3755 个常用字) 按拼音排列,
 * 用每个声母第一个字的编码做分界即可查出首字母。二级汉字和其它字符原样保留。
 */
public class PinyinUtils {
    private static final Charset GB2312 = Charset.forName("GB2312");
    // 啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝, 最后一个是一级汉字结束
    private static final int[] BOUNDARIES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    /**
     * 例如 "张三abc" 得到 "zsabc"; 空字符串得到空字符串。
     */
    public static String getPingYin(String inputString) {
        StringBuilder sb = new StringBuilder(inputString.length());
        for (int i = 0; i < inputString.length(); i++) {
            sb.append(getFirstLetter(inputString.charAt(i)));
        }
        return sb.toString();
    }

    private static char getFirstLetter(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // 编不进 GB2312 的字符变成一个 '?'; 第二字节小于 0xA1 的是 GBK 扩展字, 不在拼音序里
        if (bytes.length != 2 || (bytes[1] & 0xff) < 0xA1) {
            return c;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < BOUNDARIES[0] || code >= BOUNDARIES[BOUNDARIES.length - 1]) {
            return c;
        }
        int i = LETTERS.length() - 1;
        while (code < BOUNDARIES[i]) {
            i--;
        }
        return LETTERS.charAt(i);
    }
}
