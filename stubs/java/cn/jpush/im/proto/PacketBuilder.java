// Stand-in for the JPush IM protocol's Packet builder, hand-written without protobuf.
package cn.jpush.im.proto;

public class PacketBuilder {

    private final Packet packet = new Packet();

    public PacketBuilder setHeader(Header header) {
        packet.header = header;
        return this;
    }

    public PacketBuilder setBody(Body body) {
        packet.body = body;
        return this;
    }

    /**
     * Every call returns the same mutable Packet, unlike protobuf.
     */
    public Packet build() {
        return packet;
    }
}
