/*
 * Stand-in for the Facebook SDK's user profile (com.facebook.Profile): no sign-in service here,
 * so no profile exists.
 */
package com.facebook;

public class Profile {
}
