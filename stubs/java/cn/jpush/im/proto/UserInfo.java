// Stand-in for the JPush IM protocol's UserInfo message (uid, username, nickname, avatar), hand-written without
// protobuf.
package cn.jpush.im.proto;

public class UserInfo {

    long uid;
    String username;
    String nickname;
    String avatar;

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public static class Builder {

        private final UserInfo info = new UserInfo();

        public Builder setUid(long uid) {
            info.uid = uid;
            return this;
        }

        /**
         * Setters here store null as given; protobuf's generated string setters throw
         * NullPointerException on null.
         */
        public Builder setUsername(String username) {
            info.username = username;
            return this;
        }

        public Builder setNickname(String nickname) {
            info.nickname = nickname;
            return this;
        }

        public Builder setAvatar(String avatar) {
            info.avatar = avatar;
            return this;
        }

        public UserInfo build() {
            return info;
        }
    }
}
