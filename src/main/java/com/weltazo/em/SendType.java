/*
 * Upload states: waiting, sending, then succeeded or failed.
 */
package com.weltazo.em;

/**
 * 数据发送状态: where a stored statistics row stands in its upload. Stored by constant name.
 */
public enum SendType {
	WAIT,
	SENDING,
	SUCCESS,
	FAIL
}
