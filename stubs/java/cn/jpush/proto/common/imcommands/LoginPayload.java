// Stand-in for the JPush SDK's LoginPayload (the JSON of an IM request of type 1): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class LoginPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(1, 1, msgId, sessionId, null);
    }
}
