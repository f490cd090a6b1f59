// Stand-in for the JPush SDK's SyncRelationshipPayload (the JSON of an IM request of type 7): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class SyncRelationshipPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(7, 1, msgId, sessionId, null);
    }
}
