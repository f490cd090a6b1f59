// Stand-in for the JPush IM protocol's Packet message (header and body), hand-written without protobuf. It has no
// wire format, so parseFrom rejects every input.
package cn.jpush.im.proto;

import com.google.protobuf.InvalidProtocolBufferException;

public class Packet {

    Header header;
    Body body;

    public static Packet parseFrom(byte[] data) throws InvalidProtocolBufferException {
        throw new InvalidProtocolBufferException("no wire format in this stand-in");
    }

    public static PacketBuilder newBuilder() {
        return new PacketBuilder();
    }

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }
}
