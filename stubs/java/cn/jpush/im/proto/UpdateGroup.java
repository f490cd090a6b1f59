// Stand-in for the JPush IM protocol's UpdateGroup message: a type only (no protobuf dependency).
package cn.jpush.im.proto;

public class UpdateGroup {
}
