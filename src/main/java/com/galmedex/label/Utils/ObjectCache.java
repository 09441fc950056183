/*
 * Keeps process-wide static storage for handing data between pages. It holds arbitrary objects
 * under string keys, templates under their own key, and a list of selected names. The map methods
 * are synchronized on the class. The name-list methods are not, and getNames hands out the live
 * list itself.
 */
package com.galmedex.label.Utils;

import com.galmedex.label.excel.TempTranModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存缓存：页面之间传递的对象、已选模板名称和模板
 */
public class ObjectCache {

    private static final Map<String, Object> objects = new HashMap<>();
    private static final Map<String, TempTranModel> templates = new HashMap<>();
    private static final List<String> names = new ArrayList<>();

    /**
     * A later put with the same key replaces the earlier value. Note the key is the second
     * argument.
     */
    public static synchronized void putObject(Object value, String key) {
        objects.put(key, value);
    }

    public static synchronized Object getObject(String key) {
        return objects.get(key);
    }

    /**
     * 共用的已选名称列表（调用者可直接修改）
     */
    public static List<String> getNames() {
        return names;
    }

    public static void addName(String name) {
        // Duplicates are kept. removeName drops only the first matching entry.
        names.add(name);
    }

    public static void removeName(String name) {
        names.remove(name);
    }

    public static synchronized void cacheTemplate(TempTranModel model) {
        // A null model is ignored. A template whose key is already present replaces the stored
        // one.
        if (model != null) {
            templates.put(model.getKey(), model);
        }
    }

    public static synchronized TempTranModel getTemplate(String key) {
        if (key == null) return null;
        return templates.get(key);
    }
}
