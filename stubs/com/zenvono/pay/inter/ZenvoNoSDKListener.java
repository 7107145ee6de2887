// Stand-in for the game platform SDK's listener: the callbacks through which the SDK answers the app.
package com.zenvono.pay.inter;

public interface ZenvoNoSDKListener {
    void onInitSuccess(String initData);
    void onInitFailure(String errorMsg);
    void onLoginSuccess(String openId, String token);
    void onLoginFailure(String errorMsg);
    void onLoginCancel();
    void onChangeUser();
    void onLogout();
    void onPreventWallowQuery(String msg);
    void onRealNameRegister(String msg);
    void onPaySuccess(String sdkOrderId);
    void onPayFailure(String sdkOrderId);
    void onPayCancel();
    void onPayBegin(String sdkOrderId);
    void onPayUnderway(String sdkOrderId);
    void onSendUserInfo(String userInfoJson);
    void onReload();
}
