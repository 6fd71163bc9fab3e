// Stands in for the Facebook SDK (com.facebook.FacebookException): a failed request.
package com.facebook;

/** A sign-in that failed. */
public class FacebookException extends RuntimeException {
}
