/*
 * Callback that receives a UserInfo on success, or a bare error signal.
 */
package com.lt.app.data;

import com.lt.app.data.res.UserInfo;

public interface UserCallBack {

    void onSuccess(UserInfo info);

    void onError();


}
