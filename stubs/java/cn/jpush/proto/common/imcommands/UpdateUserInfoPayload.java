// Stand-in for the JPush SDK's UpdateUserInfoPayload (the JSON of an IM request of type 9): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class UpdateUserInfoPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(9, 1, msgId, sessionId, null);
    }
}
