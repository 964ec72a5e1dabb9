/*
 * Stand-in for the Facebook SDK's sign-in result (com.facebook.login.LoginResult): no sign-in
 * service here, so no result is ever made.
 */
package com.facebook.login;

public class LoginResult {
}
