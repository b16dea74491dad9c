/*
 * Abstract base for a pluggable module: subclasses implement login, logout, payment, exit, data
 * submission and the forwarded activity lifecycle hooks, and report outcomes back through one
 * registered callback via onXHCallback.
 */
package xh.jh.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Objects;

import org.json.JSONObject;

import xh.jh.base.callback.XHModuleCallback;

public abstract class XHBase {

  /**
   * Stays null until setXhModuleCallback is called; a later call replaces the earlier listener.
   */
  private XHModuleCallback xhModuleCallback;

  public final void setXhModuleCallback(XHModuleCallback xhModuleCallback) {
    // Rejects null with a NullPointerException, so once set the callback can be replaced but never
    // cleared.
    Objects.requireNonNull(xhModuleCallback, "xhCallback can not be null!");
    this.xhModuleCallback = xhModuleCallback;
  }

  public final void onXHCallback(String method, JSONObject data) {
    // Results raised before a callback is registered are silently dropped.
    if (xhModuleCallback != null) {
      xhModuleCallback.result(method, data);
    }
  }

  public abstract void init(Activity act);

  public abstract void doLogin(Activity act);

  public abstract void doLogout(Activity act);

  public abstract void doPay(Bundle bundle);

  public abstract void doExitApp(Activity act);

  public abstract void doSubmitData(Bundle bundle);

  public abstract void onStart();

  public abstract void onRestart();

  public abstract void onResume();

  public abstract void onPause();

  public abstract void onStop();

  public abstract void onDestroy();

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  public abstract void onNewIntent(Intent intent);

  public abstract void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults);

  public abstract void onConfigurationChanged(Configuration newConfig);
}
