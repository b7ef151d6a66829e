/*
 * Lazily created singleton that stores one string map. The map is stored by reference and stays
 * null until a(Map) is called.
 */
package io.dcloud.a;

import java.util.Map;

/**
 * 保存字符串键值对的单例
 */
public class b {

    private Map<String, String> params;

    private b() {
    }

    /**
     * The holder class creates the single instance on first access through the JVM's class
     * initialisation.
     */
    private static class a {
        public static final b a = new b();
    }

    public static b a() {
        return a.a;
    }

    public void a(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> b() {
        return this.params;
    }
}
