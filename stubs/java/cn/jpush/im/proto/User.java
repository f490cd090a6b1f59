// Stand-in for the JPush IM protocol's User message (uid, username, nickname, note name), hand-written without
// protobuf.
package cn.jpush.im.proto;

public class User {

    long uid;
    String username;
    String nickname;
    String noteName;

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

    public String getNoteName() {
        return noteName;
    }

    public static class Builder {

        private final User user = new User();

        public Builder setUid(long uid) {
            user.uid = uid;
            return this;
        }

        public Builder setUsername(String username) {
            user.username = username;
            return this;
        }

        public Builder setNickname(String nickname) {
            user.nickname = nickname;
            return this;
        }

        public Builder setNoteName(String noteName) {
            user.noteName = noteName;
            return this;
        }

        /**
         * build returns the builder's own User, so later setter calls still change it; protobuf's
         * build gives a new, immutable message.
         */
        public User build() {
            return user;
        }
    }
}
