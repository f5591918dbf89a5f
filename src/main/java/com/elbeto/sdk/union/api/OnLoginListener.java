/*
 * Login outcome: the union account on success, else a failure message.
 */
package com.elbeto.sdk.union.api;

import com.elbeto.sdk.union.bridge.UserInfo;

public interface OnLoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message);
}
