// Stand-in for the protobuf ByteString that the JPush SDK repackages as com.google.protobuf.jpush.c:
// a(String) is copyFromUtf8, b() is toStringUtf8.
package com.google.protobuf.jpush;

public class c {

    private final String text;

    private c(String text) {
        this.text = text;
    }

    public static c a(String text) {
        return new c(text);
    }

    public String b() {
        return text;
    }
}
