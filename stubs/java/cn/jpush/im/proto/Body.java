// Stand-in for the JPush IM protocol's Body message (one field per IM command, plus the answer extra), hand-written
// without protobuf.
package cn.jpush.im.proto;

public class Body {

    /**
     * Fields left unset stay null, so each getter below can return null, whereas a protobuf
     * message getter for an unset field gives that type's default instance.
     */
    ResponseExtra extra;
    Login login;
    Logout logout;
    ChatMessage chatMessage;
    MessageReceived messageReceived;
    ServerMessageReceived serverMessageReceived;
    OfflineMessageSync offlineMessageSync;
    MessageList messageList;
    Invitation invitation;
    InvitationReceived invitationReceived;
    InvitationInfo invitationInfo;
    AddMember addMember;
    AddMemberReceived addMemberReceived;
    UserInfo userInfo;
    UserList userList;
    Register register;
    RegisterV2 registerV2;
    UpdateGroup updateGroup;
    ForwardInvitation forwardInvitation;

    public static BodyBuilder newBuilder() {
        return new BodyBuilder();
    }

    public ResponseExtra getExtra() {
        return extra;
    }

    public Login getLogin() {
        return login;
    }

    public Logout getLogout() {
        return logout;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public MessageReceived getMessageReceived() {
        return messageReceived;
    }

    public ServerMessageReceived getServerMessageReceived() {
        return serverMessageReceived;
    }

    public OfflineMessageSync getOfflineMessageSync() {
        return offlineMessageSync;
    }

    public MessageList getMessageList() {
        return messageList;
    }

    public Invitation getInvitation() {
        return invitation;
    }

    public InvitationReceived getInvitationReceived() {
        return invitationReceived;
    }

    public InvitationInfo getInvitationInfo() {
        return invitationInfo;
    }

    public AddMember getAddMember() {
        return addMember;
    }

    public AddMemberReceived getAddMemberReceived() {
        return addMemberReceived;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserList getUserList() {
        return userList;
    }

    public Register getRegister() {
        return register;
    }

    public RegisterV2 getRegisterV2() {
        return registerV2;
    }

    public UpdateGroup getUpdateGroup() {
        return updateGroup;
    }

    public ForwardInvitation getForwardInvitation() {
        return forwardInvitation;
    }
}
