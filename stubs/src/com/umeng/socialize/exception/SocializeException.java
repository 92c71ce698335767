/*
 * Stand-in for the Umeng social SDK: a failed sign-in or share.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
