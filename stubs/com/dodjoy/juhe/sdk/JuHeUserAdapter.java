// Stand-in for the JuHe SDK's user plugin base class (com.dodjoy.juhe.sdk.JuHeUserAdapter), which a
// channel plugin extends; JuHeUser hands the game's account calls to it.
package com.dodjoy.juhe.sdk;

public abstract class JuHeUserAdapter {

    public abstract void login();

    public abstract void switchLogin();

    public abstract void logout();

    public abstract void loginCustom(String customData);

    public abstract void realNameRegister();

    public abstract void queryAntiAddiction();

    public abstract boolean showAccountCenter();

    public abstract void submitExtraData(UserExtraData data);

    public abstract void exit();

    public abstract boolean isSupportMethod(String method);
}
