// Stand-in for the JPush SDK's BlockFriendsPayload (the JSON of an IM request of type 10): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class BlockFriendsPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(10, 1, msgId, sessionId, null);
    }
}
