// Stand-in for the gson GsonBuilder that the JPush SDK repackages as com.google.gson.jpush.r: a() is
// excludeFieldsWithoutExposeAnnotation(), b() is create(). Plain: it configures nothing.
package com.google.gson.jpush;

import com.google.gson.Gson;

public class r {

    public r a() {
        return this;
    }

    public Gson b() {
        return new Gson();
    }
}
