/*
 * Receives the login result; channelLogin passes the game-center code as type.
 */
package com.obnorex.merge;

public interface LoginCallback {
    void onSuccess(int type, String uin);

    void onFail(int type, String uin);
}
