// Stand-in for the JPush SDK's DeleteFriendsPayload (the JSON of an IM request of type 8): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class DeleteFriendsPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(8, 1, msgId, sessionId, null);
    }
}
