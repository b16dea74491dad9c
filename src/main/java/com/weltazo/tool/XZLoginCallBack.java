/*
 * Two-outcome callback for starting the statistics SDK.
 */
package com.weltazo.tool;

/**
 * Answers Gamer.init: the statistics SDK is ready, or could not start.
 */
public interface XZLoginCallBack {

	void onLoginSuccess();

	void onLoginFailed();
}
