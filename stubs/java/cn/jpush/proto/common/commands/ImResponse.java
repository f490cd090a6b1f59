// Stand-in for the JPush SDK's ImResponse (an IM answer from the push server): holds no message.
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImMessage;

public class ImResponse extends Command {

    private final Head head = new Head();

    public ImMessage getImMessage() {
        return null;
    }

    public Head getHead() {
        return head;
    }

    public static class Head {

        public long getMsgId() {
            return 0L;
        }
    }
}
