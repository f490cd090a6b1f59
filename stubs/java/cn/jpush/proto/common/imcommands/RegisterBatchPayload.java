// Stand-in for the JPush SDK's RegisterBatchPayload (the JSON of an IM request of type 18): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class RegisterBatchPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(18, 1, msgId, sessionId, null);
    }
}
