/*
 * Converts string arrays to a comma-joined string or a growable list; both treat a null array as
 * empty.
 */
package com.galmedex.label.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数组与字符串、列表之间的转换
 */
public class ArrayJoiner {

    /**
     * 以逗号连接，跳过 null 和空串；没有元素时返回 ""
     */
    public static String join(String[] items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                if (item == null || item.equals("")) continue;
                if (sb.length() > 0) sb.append(",");
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * 可修改的列表
     */
    public static List<String> toList(String[] items) {
        List<String> list = new ArrayList<>();
        if (items != null) {
            // Copies into a new ArrayList because Arrays.asList alone is fixed-size; unlike join,
            // null and empty elements are kept.
            list.addAll(Arrays.asList(items));
        }
        return list;
    }
}
