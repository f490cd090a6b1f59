// Stand-in for the JPush IM protocol's UserList builder, hand-written without protobuf.
package cn.jpush.im.proto;

public class UserListBuilder {

    private final UserList list = new UserList();

    public UserListBuilder addUsers(User user) {
        list.users.add(user);
        return this;
    }

    /**
     * The same list is handed out, so later addUsers calls change it, unlike protobuf.
     */
    public UserList build() {
        return list;
    }
}
