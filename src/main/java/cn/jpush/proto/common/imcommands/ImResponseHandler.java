/*
 * Handles a decoded IM response command. It logs the type and id, updates the global IM login flag
 * for login and logout responses, and for user-info and user-list responses replaces the payload
 * with a copy holding only a few user fields. That copy is posted to the given Handler as message
 * 7501 or 7502. Every response with a non-null ImMessage, whatever its type, is then broadcast
 * with its raw bytes through PushIntentUtil.
 */
package cn.jpush.proto.common.imcommands;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.GlobalState;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushIntentUtil;
import cn.jpush.im.proto.ResponseExtra;
import cn.jpush.im.proto.User;
import cn.jpush.im.proto.UserInfo;
import cn.jpush.im.proto.UserList;
import cn.jpush.im.proto.UserListBuilder;
import cn.jpush.proto.common.commands.Command;
import cn.jpush.proto.common.commands.ImCommand;
import cn.jpush.proto.common.commands.ImResponse;

public final class ImResponseHandler {

    private static final String[] strings;
	static {
		/**String Decryption*/
		String tmp = ""; int r=0; int n=0; char[] chars;
		// Nine entries, filled by passes that run until strIndex reaches 9. Each character is
		// XORed with a key picked by its position mod 5.
		String str[] = new String[9];
		int strIndex = 0;
		do {
			chars = tmp.toCharArray();
			r = 0;
			n = chars.length;
			// strings of at most one character are still decoded once
			do {
				int keyPos = r % 5;
				chars[r] ^= (char) (keyPos == 0 ? 62 : keyPos == 1 ? 85 : keyPos == 2 ? 30 : keyPos == 3 ? 18 : 76);
				r++;
			} while (r < n);
			tmp = new String(chars);
			tmp = tmp.intern();
			str[strIndex] = tmp;
			strIndex++;
			tmp = "";
		} while (strIndex < 9);
		strings = str;
		/**String Decryption finish*/
	}



    /**
     * command must be an ImResponse, or the cast throws ClassCastException. If it holds no
     * ImMessage, the method logs and returns early, and nothing is broadcast.
     */
    public static void handleResponse(Context context,
                                      Handler handler,
                                      Command command,
                                      byte[] buffer) {
        ImResponse responseCmd = (ImResponse) command;
        ImMessage response = responseCmd.getImMessage();
        if (response == null) {
            Logger.error();
            return;
        }
        int type = response.type;
        // The id is taken from the command header, not from the ImMessage, and this id keys the
        // ImCommand posted to the handler.
        long msgId = responseCmd.getHead().getMsgId();
        Logger.debug(ImResponseHandler.strings[6],
        		ImResponseHandler.strings[5]+ type + ImResponseHandler.strings[3]+ msgId);

        switch (type) {

            case 1:
            {
                ResponseExtra extra = response.extra;
                // The flag is set to true only when extra is present with code 0; any other result
                // leaves the flag as it was rather than clearing it.
                if(extra != null && extra.getCode() == 0){
                	Logger.info();
                    GlobalState.setImLoggedIn(true);
                }else{
                	Logger.info();
                }
                break;
            }

            case 2:
            {
            	// Logout clears the flag and notifies ImHelper whatever the response code is.
            	Logger.info();
                GlobalState.setImLoggedIn(false);
                cn.jpush.android.helpers.ImHelper.onLoggedOut(context);
                break;
            }

            case 13: {
                ImMessage messageCmd = response;
                // The parsing constructor maps type 13 to UserInfo, so this cast holds for any
                // message parsed that way.
                UserInfo getUserInfoPayload = (UserInfo) response.payload;

                new StringBuilder(ImResponseHandler.strings[1]).append(msgId)
                        .append(ImResponseHandler.strings[4]).append(getUserInfoPayload.getUid());
                Logger.info();

                // Copy only these four fields into a fresh payload.
                UserInfo newGetUserInfoPayload =
                        UserInfo.newBuilder().setUid(getUserInfoPayload.getUid())
                                .setUsername(getUserInfoPayload.getUsername())
                                .setNickname(getUserInfoPayload.getNickname())
                                .setAvatar(getUserInfoPayload.getAvatar())
                                .build();

                // Replaces the payload on the shared ImMessage itself, so any later reader of this
                // response sees only the four copied fields.
                messageCmd.payload = newGetUserInfoPayload;
                ImCommand imCommandRes = new ImCommand(msgId,messageCmd);

                // what = 7501 tells the handler that obj is an ImCommand carrying a single
                // UserInfo.
                Message.obtain(handler, 7501, imCommandRes).sendToTarget();
                break;
            }
            case 14:
            handleUserList(handler, msgId, response);
			break;

        }

        // Runs for every type, including types with no case above, and sends the original packet
        // bytes rather than the trimmed payload.
        PushIntentUtil.send(context, ImResponseHandler.strings[0], ImResponseHandler.strings[2], buffer);
    }

    /**
     * Rebuilds the list keeping uid, username, nickname and noteName for each user, in the
     * original order. An empty list still yields an empty UserList that is posted.
     */
    private static void handleUserList(Handler handler, long msgId, ImMessage response) {
    	new StringBuilder(ImResponseHandler.strings[8]).append(msgId);
    	Logger.info();
        UserList friendListPayload = (UserList) response.payload;
        UserListBuilder builder = UserList.newBuilder();
        for (User user : friendListPayload.getUsersList()) {
        	new StringBuilder(ImResponseHandler.strings[7]).append(user.getUid());
        	Logger.verbose();
            builder.addUsers(User.newBuilder().setUid(user.getUid())
                            .setUsername(user.getUsername())
                            .setNickname(user.getNickname())
                            .setNoteName(user.getNoteName())
                            .build());
        }

        friendListPayload = builder.build();
        response.payload = friendListPayload;
        ImCommand imCommandFriendList = new ImCommand(msgId, response);
        // what = 7502 tells the handler that obj is an ImCommand carrying the trimmed UserList.
        Message.obtain(handler, 7502, imCommandFriendList).sendToTarget();
    }

}
