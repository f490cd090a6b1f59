// Stand-in for the JPush SDK's GetBlacklistPayload (the JSON of an IM request of type 11): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class GetBlacklistPayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(11, 1, msgId, sessionId, null);
    }
}
