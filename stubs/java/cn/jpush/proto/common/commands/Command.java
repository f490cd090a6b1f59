// Stand-in for the JPush SDK's Command (base of the push protocol's commands).
package cn.jpush.proto.common.commands;

public class Command {
}
