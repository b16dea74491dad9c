/*
 * Hosts the Unity player and bridges it to a channel-specific Platform implementation, the Gamer
 * statistics SDK and the DSChannelManager channel SDK. onCreate builds the Platform by reflection,
 * initialises Gamer, sets the Bugly user id and reads the country code. Each lifecycle and result
 * callback goes first to the superclass, then to the Platform when one was built, then to the
 * other SDKs. Public methods mostly delegate to the Platform, and results that arrive later go
 * back through UnitySendMessage to the object named by ObjName. Three flags track splash display
 * and are shared by showSplash, its dismiss listener and the methods that trigger or finish it.
 */
package com.gartebex.ba;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talletra.sdk.common.core.DSChannelManager;
import com.weltazo.tool.DeviceUtil;
import com.weltazo.tool.Gamer;
import com.weltazo.tool.GamerCenter;
import com.weltazo.tool.Logd;
import com.weltazo.tool.XZLoginCallBack;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivityEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

public class CommonMainActivity extends UnityPlayerActivityEx {

    /**
     * Stays "CN" when the locale lookup throws; otherwise it holds the default locale's country as
     * read once in onCreate.
     */
    private String _countryCode = "CN";
    /**
     * Set once the splash has been shown, by ShowFlashScreen or by the first window focus, and
     * never reset afterwards.
     */
    private boolean _isSplashShown = false;
    /**
     * True from the moment showSplash has shown the dialog until its dismiss listener runs.
     */
    private boolean _isSplashing = false;
    /**
     * Latched true by the dismiss listener so that checkSplashState can send OnSplashFinish again
     * to a caller that missed the first one.
     */
    private boolean _isDoSplashFinish = false;
    private SplashDialog _splashDialog = null;
    private Context _context = null;

    /**
     * Created in onCreate; the methods that use it assume onCreate has already run.
     */
    private GamerCenter gamerCenter;

    /**
     * Catches Throwable rather than Exception, so even an error from the locale lookup leaves the
     * previous value in place.
     */
    private void InitCountryCode(){
        try {
            _countryCode = DeviceHelper.getCountry();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public  Platform platform;

    /**
     * Name of the Unity GameObject that every UnitySendMessage in this activity targets.
     */
    public static final String ObjName = "PlatformBridge";
    public static final String TAG= "BA";

    /**
     * Loads the class DodPlatform inside the package returned by AppUtil.getChannelPkgName; for
     * example, package "a.b" gives "a.b.DodPlatform". The class needs a public constructor that
     * takes an Activity. If lookup or construction fails, the exception is printed and platform
     * stays null. If init or onCreate throws, platform keeps the constructed instance.
     */
    public void InitPlatform(Bundle savedInstanceState) {
        platform = null;
        try {
            String platFormClassName =  AppUtil.getChannelPkgName() + ".DodPlatform";
            Log.e(TAG, "init platform " + platFormClassName);
            Class<?> c = Class.forName(platFormClassName);
            Constructor<?> cd = c.getConstructor(Activity.class);  // 强制实现构造函数
            platform = (Platform) cd.newInstance(this);
            platform.init(ObjName, savedInstanceState);
            platform.onCreate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;

        // Platform creation comes first, and any failure there is swallowed, so the rest of
        // onCreate still runs even with platform null.
        InitPlatform(savedInstanceState);
        Gamer.setIsSupportAnid(true);
        gamerCenter=Gamer.init(this, AppUtil.getStatisticsAppId(),AppUtil.GetDownloadChannelId(this),
                "YOUR_GAMER_APP_KEY", "YOUR_GAMER_APP_SECRET",
                new XZLoginCallBack(){
                    @Override
                    public void onLoginSuccess() {

                    }

                    @Override
                    public void onLoginFailed() {
                        Log.e("--XZ--", "--XZ---init failed~");
                    }
                });
        Logd.isDebug=false;

        // Crash reports are tagged with the device IMEI until refreshUserId replaces it with the
        // role id passed through setUserInfo.
        CrashReport.setUserId(DeviceUtil.getIMEI(this));

        InitCountryCode();
        Log.e("CommonMainActivity", "onCreate.end");

        // dspan 渠道SDK
        DSChannelManager.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards to platform are null-guarded in the lifecycle callbacks because InitPlatform
        // may leave it null.
        if (platform != null) {
            platform.onStop();
        }
        DSChannelManager.getInstance().onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (platform != null) {
            platform.onStart();
        }
        DSChannelManager.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(platform != null){
            platform.onRestart();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if(platform != null){
            platform.onConfigurationChanged(newConfig);
        }

        Log.e("onConfigurationChanged", "新的屏幕方向" + newConfig.orientation);
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        if (platform != null) {
            platform.onNewIntent(intent);
        }
        Log.e("CommonMainActivity", "onNewIntent.end");

        // dspan 渠道SDK
        DSChannelManager.getInstance().onNewIntent(intent);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (platform != null) {
            platform.onPause();
            // gamerCenter is paused and resumed only while a Platform exists; the channel SDK is
            // forwarded either way.
            gamerCenter.onPause();
        }
        DSChannelManager.getInstance().onPause();
    }


    @Override
    public void onDestroy() {
        // super.onDestroy and the Platform teardown are wrapped together so that an exception
        // there still lets DSChannelManager receive onDestroy.
        try {
            super.onDestroy();
            if (platform != null) {
                platform.onDestroy();
            }
        } catch (Exception ex) {

        }

        // dspan 渠道SDK
        DSChannelManager.getInstance().onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one that RequestPermissions and checkPermission use. Only the
        // first entry of grantResults decides whether "true" or "false" is reported. Every request
        // code, including 1, is still forwarded to the Platform and to both SDKs.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UnityPlayer.UnitySendMessage(ObjName, "ResultPermission", "true");
                } else {
                    UnityPlayer.UnitySendMessage(ObjName, "ResultPermission", "false");
                }
            }
            break;
        }
        if (platform != null) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // dspan 渠道SDK
        Gamer.onRequestPermissionsResult(requestCode,permissions,grantResults);
        DSChannelManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (platform != null) {
            platform.onResume();
            gamerCenter.onResume();
        }
        DSChannelManager.getInstance().onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }

        // dspan 渠道SDK
        DSChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * _isSplashShown makes the splash show at most once, whichever comes first: this call
     * or the first window focus. Only this path also turns on auto-dismiss.
     */
    public void ShowFlashScreen(){
        if(_isSplashShown) return;
        _isSplashShown = true;
        showSplash();
        // The window-focus path below skips this step, so a splash shown there stays up until
        // readyDoSplash or some other dismiss.
        if(_isSplashing && _splashDialog != null ){
            _splashDialog.setAutoDismiss(true);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus && !_isSplashShown){
            _isSplashShown = true;
            showSplash();
        }
    }

    /**
     * Sends OnSplashFinish again only after the splash has been dismissed; it does nothing while
     * the splash is up or before it was shown.
     */
    public void checkSplashState(){
        if(_isDoSplashFinish){
            UnityPlayer.UnitySendMessage(ObjName, "OnSplashFinish", "");
        }
    }

    /**
     * Replaces _splashDialog with a new dialog on each call. The dismiss listener clears
     * _isSplashing, latches _isDoSplashFinish and notifies Unity with OnSplashFinish.
     */
    public void showSplash(){
        _splashDialog = new SplashDialog(this,"s");
        _splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog){
                _isSplashing = false;
                _isDoSplashFinish = true;
                UnityPlayer.UnitySendMessage(ObjName, "OnSplashFinish", "");
            }
        });
        _splashDialog.doShowSplash();
        _isSplashing = true;
    }

    public void readyDoSplash(){
        // Returns unless a splash is showing and a dialog exists; in that case it turns on
        // auto-dismiss for the current dialog.
        if(!_isSplashing || _splashDialog == null) return;
        Log.e(TAG,"----------readyDoSplash-----------" + _isSplashing);
        if(_isSplashing){
            _splashDialog.setAutoDismiss(true);
        }else{
            _splashDialog.dismiss();
        }
    }

    public boolean checkAppInstalled(String packname){
        return AppUtil.checkAppInstalled(this, packname);
    }

    /**
     * Uses the same id as the Bugly user id and as the gamerCenter account; setUserInfo calls it
     * with the role id.
     */
    public void refreshUserId(String userId){
        CrashReport.setUserId(userId);
        gamerCenter.setAccount(userId);
    }

    public void doInit(String buildInfo){
    }

    /**
     * Returns whatever the Platform's exit reports, and requires a Platform to have been built.
     */
    public boolean doExit(String extra) {
        return platform.exit();
    }

    public void setPermission() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }
    /**
     * Runs the Platform exit and ignores its result. It then finishes the activity and ends the
     * whole process with System.exit(0).
     */
    public void SetExit(){
        doExit("");
        this.finish();
        System.exit(0);
    }
    /**
     * Returns a fixed string that does not depend on getPackageName().
     */
    public String getPackageId() {
        return "com.zjdgjqjh.tt";
    }

    /**
     * DeviceHelper persists the id, so it stays the same across calls once stored.
     */
    public String getImei() {
        return DeviceHelper.getDeviceId();
    }

    public String getResolution() {
        return DeviceUtil.getSIMResolution(this);
    }

    public String doGetChannelConfig() {
        return platform.getChannelConfig();
    }

    public void doLogin(int loginType, boolean autoLogin) {
        Platform.LoginParam param = new Platform.LoginParam();
        param.ChannelId = loginType;
        param.IsBinding = autoLogin;
        platform.login(param);
    }

    public void doLogout(boolean backToLogin) {
        platform.logout(backToLogin);
    }

    public void doPay(String payInfo) {
        // The payInfo format is defined by Platform.PayInfo.parseFrom, which parses it here.
        Platform.PayInfo info = Platform.PayInfo.parseFrom(payInfo);
        platform.pay(info);
    }

    public void setUserInfo(String userInfo) {
        Platform.UserInfo info = Platform.UserInfo.parseFrom(userInfo);
        platform.setUserInfo(info);

        // The role id from the parsed user info becomes both the crash-report user id and the
        // statistics account.
        refreshUserId(info.role_id);
    }

    public void doSwitchAccount() {
    }

    public boolean doSwitchAccount(boolean logout) {
        return platform.switchAccount(logout);
    }

    public void sendMessage(final String msg) {
        platform.sendMessage(msg);
    }

    public void showUserCenter() {
        platform.showUserCenter();
    }

    public void playBegin() {
        platform.playBegin();
    }

    public void playEnd() {
        platform.playEnd();
    }

    public void showOrHideSuspendBall(boolean isShow) {
        platform.showOrHideSuspendBall(isShow);
    }

    /**
     * params holds keys and values in turn; for example, {"lvl","3","map","2"} becomes {lvl=3,
     * map=2}. A repeated key keeps its last value.
     */
    public void addColCustomEvent(String event, String[] params) {
        HashMap<String,String> container=new HashMap<String,String>();
        for (int i=0; i<params.length; i+=2) {
            container.put(params[i], params[i+1]);
        }
        gamerCenter.collectEvent(event,container);
    }
    /**
     * Pairs keys and values the same way as addColCustomEvent but sends the map to
     * gamerCenter.custumEvent. The Platform receives the raw flat array rather than the map.
     */
    public void addCustomEvent(String event, String[] params) {
        HashMap<String,String> container=new HashMap<String,String>();
        for (int i=0; i<params.length; i+=2) {
            container.put(params[i], params[i+1]);
        }
        if (platform != null) {
            platform.addCustomEvent(event, params);
        }
        gamerCenter.custumEvent(event,container);
    }

    public String getCountryCode(){
        return _countryCode;
    }

    public void addTrackEvent(String tag) {
        platform.addTrackEvent(tag);
    }

    public void doFeedBack(String type, String text, String phoneNum, String QQ) {
        platform.doFeedBack(type, text, phoneNum, QQ);
    }

    public void getPlayInfo() {
        platform.getPlayInfo();
    }

    public boolean hasUserCenter() {
        return platform.hasUserCenter();
    }

    /**
     * Tries the Platform's channel id, then its download channel id, then AppUtil's. A null or
     * empty value falls through to the next source; for example, an empty channel id with download
     * id "7" returns "7".
     */
    public String doGetDownloadChannelId() {
        String ret = platform.getChannelID();
        if (TextUtils.isEmpty(ret)) {
            ret = platform.getDownloadChannelId();
        }

        if (TextUtils.isEmpty(ret)) {
            ret = AppUtil.GetDownloadChannelId();
        }
        return ret;
    }

    /**
     * Opens this package's store page through a market: URI. When no app handles it, startActivity
     * throws and the error is only logged.
     */
    public void goRatingGame() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);

        } catch (Exception e) {
            Log.e(TAG, "您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }   //申请权限

    /**
     * Request code 1 routes the answer back through onRequestPermissionsResult, which reports
     * ResultPermission to Unity.
     */
    public void RequestPermissions(String permission){
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
    }

    /**
     * Reports to Unity via "SavePhoto": "true" when saved, "false---1" without write permission,
     * "false---3" when the source is missing, "false---2" when the folder cannot be listed or
     * writing fails.
     */
    public void scanFile(String path) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            UnityPlayer.UnitySendMessage(ObjName, "SavePhoto", "false---1");
            return;
        }

        File sd = new File(path);
        if (!sd.exists()) {
            UnityPlayer.UnitySendMessage(ObjName, "SavePhoto", "false---3");
            return;
        }

        // The source image is decoded fully into memory and then re-encoded as JPEG at quality 100
        // into the ddzzq folder on external storage.
        Bitmap image = BitmapFactory.decodeFile(path);
        File appDir = new File(Environment.getExternalStorageDirectory(), "ddzzq");
        if (!appDir.exists()) {
            // The result of mkdir is not checked; if the folder still cannot be listed, listFiles
            // returns null and the check below catches it.
            appDir.mkdir();
        }
        File[] entries = appDir.listFiles();
        if (entries == null) {
            UnityPlayer.UnitySendMessage(ObjName, "SavePhoto", "false---2");
            return;
        }
        // The name starts from the current entry count, e.g. three files present gives
        // "test3.jpg", and counts on past a name still taken.
        int nums =entries.length;
        while (new File(appDir, "test"+nums+".jpg").exists()) {
            nums++;
        }
        String fileName = "test"+nums+".jpg";

        boolean isSuccess = true;
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            isSuccess = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Closes the stream again for the error paths; a second close after the success path
            // has no further effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The media scanner is told about the target file in both outcomes, before the result goes
        // to Unity.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
        //图片保存成功或者失败
        if (isSuccess) {
            UnityPlayer.UnitySendMessage(ObjName, "SavePhoto", "true");
        } else {
            UnityPlayer.UnitySendMessage(ObjName, "SavePhoto", "false---2");
        }
    }

    /**
     * Despite the parameter name, packname is parsed as a URI for ACTION_VIEW and launched only if
     * some activity resolves it. Unity gets SkipResult "0" on launch, and "1" for null input, no
     * handler or an exception.
     */
    public void SkipAppByScheme(String packname) {
        Log.i("packname====", packname + "packname");
        boolean isSuccess = false;
        if (packname != null) {
            try {
                PackageManager pm = this.getPackageManager();
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(packname));
                List<ResolveInfo> lstRes =  pm.queryIntentActivities(it, 0);
                isSuccess = !lstRes.isEmpty();
                if(isSuccess)
                {
                    startActivity(it);
                }
            } catch (Exception e) {
                Log.e("SkipAppByPackname=", packname + "E:" + e);
            }
        }

        String strResult = (isSuccess ? "0" : "1");
        UnityPlayer.UnitySendMessage(ObjName, "SkipResult", strResult);
    }

    /**
     * Maps the permission state to a code: "result2" if granted, "result0" if denied and a
     * rationale should be shown, and "result1" if denied without one. A permission that was never
     * requested also gives "result1".
     */
    public String havePermission(String permission){
        String re;
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                re = "result0";


            } else {
                // No explanation needed, we can request the permission.
                re = "result1";

            }
        } else {
            re = "result2";
        }
        return re;
    }


    /**
     * Builds a Bugly strategy that uploads only from the main process, whose name equals the
     * package name, or when the process name is unknown. The version text is
     * versionName(versionCode), for example "1.2(12)". If package info cannot be read, the
     * strategy keeps its default version.
     */
    public void initCrashReport(){
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = CommonApplication.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // 设置是否为上报进程
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppChannel(AppUtil.GetDownloadChannelId(context));

        // 初始化Bugly
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            strategy.setAppVersion(appVersion);
            Log.e("BUGLY", "appversion: " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Unlike havePermission, this acts on the state. A granted permission reports "true" at once,
     * and one needing a rationale reports "false" without asking. Otherwise it makes a request
     * with code 1, whose answer arrives in onRequestPermissionsResult.
     */
    public void checkPermission(String permission){
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                UnityPlayer.UnitySendMessage(ObjName, "ResultPermission", "false");
            }else{
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
            }
        }else{
            UnityPlayer.UnitySendMessage(ObjName, "ResultPermission", "true" );
        }
    }

}
