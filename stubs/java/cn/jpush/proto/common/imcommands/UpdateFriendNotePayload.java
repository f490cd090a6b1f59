// Stand-in for the JPush SDK's UpdateFriendNotePayload (the JSON of an IM request of type 12): builds an ImMessage of its type
// without a proto body.
package cn.jpush.proto.common.imcommands;

public class UpdateFriendNotePayload extends ImPayload {

    @Override
    ImMessage buildCommand(long timestamp, String sessionId) {
        return new ImMessage(12, 1, msgId, sessionId, null);
    }
}
