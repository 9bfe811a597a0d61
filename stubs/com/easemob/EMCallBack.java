// Stand-in for the EaseMob chat SDK's com.easemob.EMCallBack (chat service, not served by any registry here):
// the result of an asynchronous chat operation (login, send).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
