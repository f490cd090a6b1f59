// Stand-in for the JPush SDK's GetUserFriendsPayload (the JSON of an IM request of type 5): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class GetUserFriendsPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(5, 1, msgId, sessionId, null);
    }
}
