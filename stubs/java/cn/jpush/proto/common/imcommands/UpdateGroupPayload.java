// Stand-in for the JPush SDK's UpdateGroupPayload (the JSON of an IM request of type 19): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class UpdateGroupPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(19, 1, msgId, sessionId, null);
    }
}
