// Stand-in for the JPush IM protocol's Header message (type, version, message id, target), hand-written without
// protobuf.
package cn.jpush.im.proto;

import com.google.protobuf.ByteString;

public class Header {

    int type;
    int version;
    long msgId;
    ByteString target;

    public static HeaderBuilder newBuilder() {
        return new HeaderBuilder();
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public long getMsgId() {
        return msgId;
    }

    /**
     * A target never set gives null here, unlike protobuf, which gives ByteString.EMPTY.
     */
    public ByteString getTarget() {
        return target;
    }
}
