// Stand-in for the JPush IM protocol's UserList message (a list of users), hand-written without protobuf.
package cn.jpush.im.proto;

import java.util.ArrayList;
import java.util.List;

public class UserList {

    final List<User> users = new ArrayList<User>();

    public static UserListBuilder newBuilder() {
        return new UserListBuilder();
    }

    /**
     * This is the mutable backing list. Protobuf's list getter returns an unmodifiable list.
     */
    public List<User> getUsersList() {
        return users;
    }
}
