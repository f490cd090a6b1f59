// Stand-in for the gson Gson that the JPush SDK repackages as com.google.gson.jpush.k: a(json, class) is fromJson.
// Plain: it parses nothing and returns null.
package com.google.gson.jpush;

public class k {

    public <T> T a(String json, Class<T> clazz) {
        return null;
    }
}
