// Stand-in for the JPush SDK's JsonCommand (a JSON request sent to the push server).
package cn.jpush.proto.common.commands;

public class JsonCommand extends PayloadCommand {

    public JsonCommand(long msgId, String appKey, String json) {
    }
}
