package com.drabero.app.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于按字母分组排序（如艺术家列表的 A-Z 索引）。
 * 不带词典：GB2312 一级汉字（3755 个常用字）按拼音排序，由字的 GB2312 编码落在哪个字母的区间得出首字母。
 * 所以结果只是每个字的首字母（"齐白石" 得到 "QBS"），二级汉字和其他字符原样保留。
 */
public class PinyinUtils {

    /**
     * 每个声母区间的第一个字的 GB2312 编码，最后一项是一级汉字的结束位置
     */
    private static final int[] BOUNDARIES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    private static final char[] LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
            'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * 每个汉字换成大写首字母，英文字母转大写，其他字符不变，例如 "徐悲鸿" 得到 "XBH"，"abc" 得到 "ABC"
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(getFirstLetter(text.charAt(i)));
        }
        return sb.toString();
    }

    private static char getFirstLetter(char c) {
        if (c < 0x80) {
            return Character.toUpperCase(c);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (bytes.length != 2) {
            return c;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
