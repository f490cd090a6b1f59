// Stand-in for the JPush IM protocol's RegisterV2 message: a type only (no protobuf dependency).
package cn.jpush.im.proto;

public class RegisterV2 {
}
