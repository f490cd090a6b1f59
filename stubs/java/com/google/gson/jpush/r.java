// Stand-in for the gson GsonBuilder that the JPush SDK repackages as com.google.gson.jpush.r: a() is
// excludeFieldsWithoutExposeAnnotation(), b() is create(). Plain: it configures nothing.
package com.google.gson.jpush;

public class r {

    public r a() {
        return this;
    }

    public k b() {
        return new k();
    }
}
