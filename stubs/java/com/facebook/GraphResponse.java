/*
 * Stand-in for the Facebook SDK's request response (com.facebook.GraphResponse): no sign-in
 * service here, so a response carries nothing.
 */
package com.facebook;

public class GraphResponse {
}
