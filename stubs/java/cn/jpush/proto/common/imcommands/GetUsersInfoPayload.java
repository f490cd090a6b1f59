// Stand-in for the JPush SDK's GetUsersInfoPayload (the JSON of an IM request of type 6): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class GetUsersInfoPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(6, 1, msgId, sessionId, null);
    }
}
