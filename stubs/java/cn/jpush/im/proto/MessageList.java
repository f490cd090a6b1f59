// Stand-in for the JPush IM protocol's MessageList message: a type only (no protobuf dependency).
package cn.jpush.im.proto;

public class MessageList {
}
