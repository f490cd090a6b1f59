// Stand-in for the JPush IM protocol's ResponseExtra message (the answer code of an IM response).
package cn.jpush.im.proto;

public class ResponseExtra {

    public int getCode() {
        return 0;
    }
}
