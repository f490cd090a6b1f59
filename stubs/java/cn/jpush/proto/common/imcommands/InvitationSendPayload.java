// Stand-in for the JPush SDK's InvitationSendPayload (the JSON of an IM request of type 3): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class InvitationSendPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(3, 1, msgId, sessionId, null);
    }
}
