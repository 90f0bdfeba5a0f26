// Stand-in for the Facebook SDK's FacebookException (not served by any registry): the error a
// FacebookCallback is given.
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
