/*
 * Spells an integer in Chinese numerals by walking its decimal digits from the highest place,
 * appending each digit with its place unit 十, 百 or 千.
 */
package com.cn.lanritec.util;

/**
 * 阿拉伯数字转中文数字，如 21 → 二十一
 */
public class ArabicToChineseUtils {
    private static final String[] NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String foematInteger(int num) {
        if (num == 0) {
            return NUMBERS[0];
        }
        String digits = String.valueOf(num);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            // Place of this digit, 0 for ones up to 3 for thousands, used as the index into UNITS.
            int unit = digits.length() - 1 - i;
            if (d != 0) {
                // 十几读作"十几"，不读"一十几"
                if (!(d == 1 && unit == 1 && i == 0)) {
                    sb.append(NUMBERS[d]);
                }
                sb.append(UNITS[unit]);
            } else if (i + 1 < digits.length() && digits.charAt(i + 1) != '0') {
                sb.append(NUMBERS[0]);
            }
        }
        return sb.toString();
    }
}
