// Stand-in for the JPush IM protocol's ChatMessage message: a type only (no protobuf dependency).
package cn.jpush.im.proto;

public class ChatMessage {
}
