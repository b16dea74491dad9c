/*
 * Holds only the numeric code; the message argument is discarded.
 */
package com.milavia.report.sdk;

public class ResultCode {
    public int code;

    public ResultCode(int code, String message) {
        this.code = code;
    }
}
