/*
 * Stand-in for the Umeng social SDK's settings. The stand-in shows no toasts of its own.
 */
package com.umeng.socialize.controller;

public class SocializeConfig {

	public void closeToast() {
	}
}
