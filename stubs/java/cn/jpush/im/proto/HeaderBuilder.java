// Stand-in for the JPush IM protocol's Header builder, hand-written without protobuf.
package cn.jpush.im.proto;

import com.google.protobuf.ByteString;

public class HeaderBuilder {

    private final Header header = new Header();

    public HeaderBuilder setType(int type) {
        header.type = type;
        return this;
    }

    public HeaderBuilder setVersion(int version) {
        header.version = version;
        return this;
    }

    public HeaderBuilder setMsgId(long msgId) {
        header.msgId = msgId;
        return this;
    }

    public HeaderBuilder setTarget(ByteString target) {
        header.target = target;
        return this;
    }

    /**
     * Hands back the same Header each call; protobuf's build makes a new, immutable one.
     */
    public Header build() {
        return header;
    }
}
