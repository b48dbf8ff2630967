/*
 * Turns each character of a string into uppercase toneless pinyin through pinyin4j and
 * concatenates the results with no separators. Characters with no pinyin, or any that fail to
 * convert, are upper-cased and kept.
 */
package com.drabero.app.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（大写、不带声调），用于按字母分组排序（如艺术家列表的 A-Z 索引），例如 "徐悲鸿" 得到 "XUBEIHONG"。
 * 非汉字转大写后原样保留。
 */
public class PinyinUtils {

    public static String getPingYin(String text) {
        // null gives an empty string, so callers can sort without a null check.
        if (text == null) {
            return "";
        }
        // A new format is built on each call with uppercase and no tone marks.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyin = null;
            try {
                // Returns null for a character with no pinyin, such as a letter or digit.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Thrown only for an invalid format combination; the character then falls back to
                // its upper-case form.
                e.printStackTrace();
            }
            // A character with several readings uses only the first; "a1徐" gives "A1XU".
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toUpperCase(c)));
        }
        return sb.toString();
    }
}
