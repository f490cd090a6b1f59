// Stand-in for the JPush IM protocol's Body builder, hand-written without protobuf.
package cn.jpush.im.proto;

public class BodyBuilder {

    private final Body body = new Body();

    /**
     * Each setter here stores its argument as given, null included, whereas protobuf's generated
     * setters throw NullPointerException on null.
     */
    public BodyBuilder setExtra(ResponseExtra extra) {
        body.extra = extra;
        return this;
    }

    public BodyBuilder setLogin(Login login) {
        body.login = login;
        return this;
    }

    public BodyBuilder setLogout(Logout logout) {
        body.logout = logout;
        return this;
    }

    public BodyBuilder setChatMessage(ChatMessage chatMessage) {
        body.chatMessage = chatMessage;
        return this;
    }

    public BodyBuilder setMessageReceived(MessageReceived messageReceived) {
        body.messageReceived = messageReceived;
        return this;
    }

    public BodyBuilder setServerMessageReceived(ServerMessageReceived serverMessageReceived) {
        body.serverMessageReceived = serverMessageReceived;
        return this;
    }

    public BodyBuilder setOfflineMessageSync(OfflineMessageSync offlineMessageSync) {
        body.offlineMessageSync = offlineMessageSync;
        return this;
    }

    public BodyBuilder setMessageList(MessageList messageList) {
        body.messageList = messageList;
        return this;
    }

    public BodyBuilder setInvitation(Invitation invitation) {
        body.invitation = invitation;
        return this;
    }

    public BodyBuilder setInvitationReceived(InvitationReceived invitationReceived) {
        body.invitationReceived = invitationReceived;
        return this;
    }

    public BodyBuilder setInvitationInfo(InvitationInfo invitationInfo) {
        body.invitationInfo = invitationInfo;
        return this;
    }

    public BodyBuilder setAddMember(AddMember addMember) {
        body.addMember = addMember;
        return this;
    }

    public BodyBuilder setAddMemberReceived(AddMemberReceived addMemberReceived) {
        body.addMemberReceived = addMemberReceived;
        return this;
    }

    public BodyBuilder setUserInfo(UserInfo userInfo) {
        body.userInfo = userInfo;
        return this;
    }

    public BodyBuilder setUserList(UserList userList) {
        body.userList = userList;
        return this;
    }

    public BodyBuilder setRegister(Register register) {
        body.register = register;
        return this;
    }

    public BodyBuilder setRegisterV2(RegisterV2 registerV2) {
        body.registerV2 = registerV2;
        return this;
    }

    public BodyBuilder setUpdateGroup(UpdateGroup updateGroup) {
        body.updateGroup = updateGroup;
        return this;
    }

    public BodyBuilder setForwardInvitation(ForwardInvitation forwardInvitation) {
        body.forwardInvitation = forwardInvitation;
        return this;
    }

    /**
     * build returns the builder's own Body each call, so setters called afterwards still change
     * it; protobuf's build gives a new, immutable message.
     */
    public Body build() {
        return body;
    }
}
