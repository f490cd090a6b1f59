// Stand-in for the JPush SDK's LogoutPayload (the JSON of an IM request of type 2): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class LogoutPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(2, 1, msgId, sessionId, null);
    }
}
