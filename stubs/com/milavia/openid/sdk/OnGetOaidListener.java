/*
 * Stand-in for the OAID provider SDK's listener (outside code): receives the device's advertising id.
 */
package com.milavia.openid.sdk;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
