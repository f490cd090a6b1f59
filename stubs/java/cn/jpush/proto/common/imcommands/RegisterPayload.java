// Stand-in for the JPush SDK's RegisterPayload (the JSON of an IM request of type 4): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class RegisterPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(4, 1, msgId, sessionId, null);
    }
}
