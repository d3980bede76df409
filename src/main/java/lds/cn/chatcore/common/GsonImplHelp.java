/*
 * Lazily created shared wrapper around a single default Gson instance, converting objects to JSON
 * strings and JSON strings back into a given class.
 */
package lds.cn.chatcore.common;

import com.google.gson.Gson;

/**
 * JSON转换(Gson)；值为null的字段不写入JSON
 */
public class GsonImplHelp {
    protected static GsonImplHelp instance;

    private final Gson gson = new Gson();

    public static GsonImplHelp get() {
        if (instance == null) {
            instance = new GsonImplHelp();
        }
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
