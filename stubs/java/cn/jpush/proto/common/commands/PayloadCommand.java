// Stand-in for the JPush SDK's PayloadCommand (a command sent to the push server).
package cn.jpush.proto.common.commands;

public class PayloadCommand extends Command {
}
