/*
 * Base type for IM requests that arrive as JSON. fromJson maps a type code from its own table to a
 * concrete subclass and deserializes into it with Gson, reading only @Expose fields. toCommand
 * wraps the subclass's buildCommand result in an ImCommand keyed by the payload's msgId, passing
 * sendTime as the timestamp.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.proto.common.commands.ImCommand;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public abstract class ImPayload {
    /**
     * Printed before the type code when fromJson meets a code it does not map.
     */
    private static final String prefix;
	static {
		/**String Decryption*/
		String tmp = ""; int r=0; int n=0; char[] chars = tmp.toCharArray();
		n = chars.length;
		// strings of at most one character are still decoded once
		do {
			int keyPos = r % 5;
			// XORs each character with a key chosen by its position mod 5, in the same way as the
			// other class tables in this package.
			chars[r] ^= (char) (keyPos == 0 ? 28 : keyPos == 1 ? 121 : keyPos == 2 ? 67 : keyPos == 3 ? 79 : 89);
			r++;
		} while (r < n);
		prefix = new String(chars).intern();
		/**String Decryption finish*/
	}

	protected static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	/**
	 * Returns null for codes outside the table (13 to 17, and anything else not listed), so
	 * callers must check the result before calling toCommand.
	 */
	public static ImPayload fromJson(String json, int type) {
	    Class<? extends ImPayload> clazz;
	    switch (type) {
            case 1:
                clazz = LoginPayload.class;
                break;
            case 2:
                clazz = LogoutPayload.class;
                break;
            case 3:
                clazz = InvitationSendPayload.class;
                break;
            case 4:
                clazz = RegisterPayload.class;
                break;
            case 5:
                clazz = GetUserFriendsPayload.class;
                break;
            case 6:
                clazz = GetUsersInfoPayload.class;
                break;
            case 7:
                clazz = SyncRelationshipPayload.class;
                break;
            case 8:
                clazz = DeleteFriendsPayload.class;
                break;
            case 9:
                clazz = UpdateUserInfoPayload.class;
                break;
            case 10:
                clazz = BlockFriendsPayload.class;
                break;
            case 11:
                clazz = GetBlacklistPayload.class;
                break;
            case 12:
                clazz = UpdateFriendNotePayload.class;
                break;
            case 18:
                clazz = RegisterBatchPayload.class;
                break;
            case 19:
                clazz = UpdateGroupPayload.class;
                break;
            default:
                System.out.println(ImPayload.prefix+type);
                return null;
        }
        return gson.fromJson(json, clazz);
    }

	@Expose
	protected long msgId = 0;
	@Expose
	protected long sendTime = 0;

	public final ImCommand toCommand(String sessionId) {
        return new ImCommand(msgId, buildCommand(sendTime, sessionId));
    }

    /**
     * Package-private and abstract, so each concrete payload must live in this package and build
     * its own ImMessage.
     */
    abstract ImMessage buildCommand(long timestamp, String sessionId);
}
