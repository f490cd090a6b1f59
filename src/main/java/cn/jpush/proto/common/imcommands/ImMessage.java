/*
 * Holds one IM protocol packet as a type code, version, message id, optional target and extra,
 * plus the body sub-message selected by the type code. The byte-array constructor parses a Packet
 * and picks the body getter that matches the type. toProto does the reverse: it builds a Header
 * and a Body and sets the single body field that matches the type. Both switches map the codes
 * 1–16, 18 and 19 to the same proto classes; any other code, including 17, is only reported and
 * leaves no payload. The fields are package-private, so other classes in this package read and
 * replace them directly.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.AddMember;
import cn.jpush.im.proto.AddMemberReceived;
import cn.jpush.im.proto.Body;
import cn.jpush.im.proto.BodyBuilder;
import cn.jpush.im.proto.ChatMessage;
import cn.jpush.im.proto.ForwardInvitation;
import cn.jpush.im.proto.Header;
import cn.jpush.im.proto.HeaderBuilder;
import cn.jpush.im.proto.Invitation;
import cn.jpush.im.proto.InvitationInfo;
import cn.jpush.im.proto.InvitationReceived;
import cn.jpush.im.proto.Login;
import cn.jpush.im.proto.Logout;
import cn.jpush.im.proto.MessageList;
import cn.jpush.im.proto.MessageReceived;
import cn.jpush.im.proto.OfflineMessageSync;
import cn.jpush.im.proto.Packet;
import cn.jpush.im.proto.PacketBuilder;
import cn.jpush.im.proto.Register;
import cn.jpush.im.proto.RegisterV2;
import cn.jpush.im.proto.ResponseExtra;
import cn.jpush.im.proto.ServerMessageReceived;
import cn.jpush.im.proto.UpdateGroup;
import cn.jpush.im.proto.UserInfo;
import cn.jpush.im.proto.UserList;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public final class ImMessage {
    /**
     * Starts at -1 so that toString leaves out the return code and error text; they are printed
     * only once retCode is zero or greater.
     */
    int retCode = -1;
    String errorMsg;

    int type;
    int version;
    long msgId;
    String target;
    /**
     * Filled only by the parsing constructor; toProto copies it back into the body when it is not
     * null.
     */
    ResponseExtra extra;

    // Holds the proto message that matches the type.
    Object payload;

    /**
     * Builds an outgoing message with extra left null. The payload must be the proto class that
     * toProto's switch casts to for this type (for example, a ChatMessage for type 3), or toProto
     * throws ClassCastException.
     */
    public ImMessage(int type, @SuppressWarnings("SameParameterValue") int version,
                     long msgId, String target, Object payload) {

        this.type = type;
        this.version = 1;
        this.msgId = msgId;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Throws InvalidProtocolBufferException when the bytes are not a valid Packet, so no
     * half-filled object is returned.
     */
    public ImMessage(byte[] bytes) throws InvalidProtocolBufferException {
        Packet message = Packet.parseFrom(bytes);
        Header header = message.getHeader();
        Body body = message.getBody();

        type = header.getType();
        version = header.getVersion();
        msgId = header.getMsgId();
        if (header.getTarget() != null) {
            // Decoded as UTF-8, the inverse of the copyFromUtf8 call in toProto, so a target
            // survives a round trip unchanged.
            target = header.getTarget().toStringUtf8();
        }
        extra = body.getExtra();

        Object payload = null;
        // Picks the body getter by type code; for example, type 10 reads the InvitationInfo. These
        // codes must stay in step with the switch in toProto.
        switch (type) {
            case 1:
                payload = body.getLogin();
                break;
            case 2:
                payload = body.getLogout();
                break;
            case 3:
                payload = body.getChatMessage();
                break;
            case 4:
                payload = body.getMessageReceived();
                break;
            case 5:
                payload = body.getServerMessageReceived();
                break;
            case 6:
                payload = body.getOfflineMessageSync();
                break;
            case 7:
                payload = body.getMessageList();
                break;

            case 8:
                payload = body.getInvitation();
                break;
            case 9:
                payload = body.getInvitationReceived();
                break;
            case 10:
                payload = body.getInvitationInfo();
                break;
            case 11:
                payload = body.getAddMember();
                break;
            case 12:
                payload = body.getAddMemberReceived();
                break;
            case 13:
                payload = body.getUserInfo();
                break;
            case 14:
                payload = body.getUserList();
                break;

            case 15:
                payload = body.getRegister();
                break;

            case 16:
                payload = body.getRegisterV2();
                break;

            case 18:
                payload = body.getUpdateGroup();
                break;

            case 19:
                payload = body.getForwardInvitation();
                break;

            // An unknown code prints a notice and leaves payload null instead of throwing, so the
            // object is still built and callers that cast payload must expect null.
            default:
                String hintInfo = ImMessage.strings[1] + type;
                System.out.println( ImMessage.strings[0] + hintInfo);
        }
        this.payload = payload;
    }

    public final int getType() {
        return type;
    }

    /**
     * Builds a fresh Packet from the current fields on each call, so changes made to payload or
     * target after construction show up in the next result.
     */
    public final Packet toProto() {


        HeaderBuilder imHeader = Header.newBuilder().setType(type);
        imHeader.setVersion(version);
        imHeader.setMsgId(msgId);

        // Leaves the target field out when target is null, empty or only whitespace; "  " sends no
        // target, but " a " is sent untrimmed.
        if (target != null && !"".equalsIgnoreCase(target.trim())) {
            imHeader.setTarget(ByteString.copyFromUtf8(target));
        }

        PacketBuilder imMessage = Packet.newBuilder().setHeader(imHeader.build());

        int type = this.type;
        Object payload = this.payload;
        ResponseExtra extra = this.extra;
        BodyBuilder imBody = Body.newBuilder();
        if (extra != null) {
            imBody.setExtra(extra);
        }

        // With a null payload the body carries at most the extra, whatever the type code is.
        if (payload != null) {
            switch (type) {
                case 1:
                    imBody.setLogin((Login) payload);
                    break;
                case 2:
                    imBody.setLogout((Logout) payload);
                    break;
                case 3:
                    imBody.setChatMessage((ChatMessage) payload);
                    break;
                case 4:
                    imBody.setMessageReceived((MessageReceived) payload);
                    break;
                case 5:
                    imBody.setServerMessageReceived((ServerMessageReceived) payload);
                    break;
                case 6:
                    imBody.setOfflineMessageSync((OfflineMessageSync) payload);
                    break;
                case 7:
                    imBody.setMessageList((MessageList) payload);
                    break;
                case 8:
                    imBody.setInvitation((Invitation) payload);
                    break;
                case 9:
                    imBody.setInvitationReceived((InvitationReceived) payload);
                    break;
                case 10:
                    imBody.setInvitationInfo((InvitationInfo) payload);
                    break;
                case 11:
                    imBody.setAddMember((AddMember) payload);
                    break;
                case 12:
                    imBody.setAddMemberReceived((AddMemberReceived) payload);
                    break;
                case 13:
                    imBody.setUserInfo((UserInfo) payload);
                    break;
                case 14:
                    imBody.setUserList((UserList) payload);
                    break;

                case 15:
                    imBody.setRegister((Register) payload);
                    break;

                case 16:
                    imBody.setRegisterV2((RegisterV2) payload);
                    break;

                case 18:
                    imBody.setUpdateGroup((UpdateGroup) payload);
                    break;

                case 19:
                    imBody.setForwardInvitation((ForwardInvitation) payload);
                    break;

                // An unknown type code is logged and the body gets no payload field, but the
                // packet is still built and returned.
                default:
                    String hintInfo = ImMessage.strings[2]+type;
                    cn.jpush.proto.common.utils.LogUtil.log(hintInfo);
                    break;
            }
        }
        return imMessage.setBody(imBody.build()).build();
    }

    @Override
    public final String toString () {
        return strings[7]+type+strings[4]+version +strings[8] +msgId+strings[6] + target +
                (retCode >= 0 ? strings[3] + retCode : "") +
                ((retCode >= 0 && errorMsg != null) ? strings[9] + errorMsg : "") +
                (payload != null ? strings[5] + payload.toString() : "");
    }

    /**
     * Filled once at class load. The parsing constructor uses indexes 0 and 1, toProto uses index
     * 2, and toString uses indexes 3 to 9.
     */
    private static final String[] strings;
    static {
        /**String Decryption*/
        String str[] = new String[10];
        // keyIndex starts at -1 and rises by one each pass, and the loop stops when it reaches 9.
        // That gives ten passes, keyIndex -1 to 8, which fill str[0] to str[9]; each switch branch
        // stores and advances in the same way.
        char[] stringChars; int keyIndex = -1; String tmp = ""; int r=0; int n=0;
        int strIndex = 0;
        do {
            stringChars = tmp.toCharArray();
            r=0;
            n=stringChars.length;
            // strings of at most one character are still decoded once
            do {
                // Each character is XORed with a key chosen by its position mod 5; for example,
                // position 7 gives 7 % 5 = 2, so the key 121 is used.
                int keyPos = r % 5;
                stringChars[r] ^= (char) (keyPos == 0 ? 112 : keyPos == 1 ? 4 : keyPos == 2 ? 121 : keyPos == 3 ? 75 : 123);
                r++;
            } while (r < n);
            tmp = new String(stringChars);
            tmp = tmp.intern();
            switch(keyIndex)
            {
                case 0:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex++; tmp = "";
                    break;
                case 1:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex++; tmp = "";
                    break;
                case 2:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex++; tmp = "";
                    break;
                case 3:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex++; tmp = "";
                    break;
                case 4:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex++; tmp = "";
                    break;
                case 5:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex++; tmp = "";
                    break;
                case 6:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex = strIndex+1; tmp = "";
                    break;
                case 7:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex = strIndex+1; tmp = "";
                    break;
                case 8:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex = strIndex+1; tmp = "";
                    break;
                default:
                    str[strIndex] = tmp;
                    keyIndex ++; strIndex++; tmp = "";
                    break;
            }
        } while (keyIndex < 9);
        strings = str;
    }
}
