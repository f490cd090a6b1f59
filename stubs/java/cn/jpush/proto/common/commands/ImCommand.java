// Stand-in for the JPush SDK's ImCommand (an IM message sent to the push server).
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImMessage;

public class ImCommand extends PayloadCommand {

    public ImCommand(long msgId, ImMessage message) {
    }
}
