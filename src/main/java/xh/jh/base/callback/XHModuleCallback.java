/*
 * Single-method callback, one call per result, keyed by method name.
 */
package xh.jh.base.callback;

import org.json.JSONObject;

/**
 * Receives the results that a module reports through XHBase.onXHCallback.
 */
public interface XHModuleCallback {
  void result(String method, JSONObject data);
}
