/*
 * Emptiness checks, regex extraction, and colouring every occurrence of given words inside a
 * SpannableStringBuilder.
 */
package com.chuanglan.shance.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String str) {
        // A string of only spaces is not empty here.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 取出 text 中所有匹配 regex 的子串，按出现顺序
     */
    public static List<String> getAllSatisfyStr(String text, String regex) {
        List<String> list = new ArrayList<>();
        if (isEmpty(text) || isEmpty(regex)) {
            return list;
        }
        // The pattern is compiled on every call, and an invalid regex throws
        // PatternSyntaxException.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            // group() is the whole match, so capture groups are ignored. For example, "a1b22" with
            // "\\d+" gives ["1", "22"].
            list.add(matcher.group());
        }
        return list;
    }

    /**
     * 把 text 中每个词的每次出现都标成 color 色
     */
    public static SpannableStringBuilder setSpanColorStr(String text, List<String> words, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (isEmpty(text) || words == null) {
            return builder;
        }
        for (String word : words) {
            if (isEmpty(word)) {
                continue;
            }
            int start = text.indexOf(word);
            while (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, start + word.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the end of a match, so overlapping occurrences of one
                // word are not coloured separately: "aaa" with "aa" colours only 0 to 2. Words in
                // the list are handled independently, so their spans may overlap.
                start = text.indexOf(word, start + word.length());
            }
        }
        return builder;
    }
}
