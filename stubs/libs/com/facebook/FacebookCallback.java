// Stand-in for the Facebook SDK's FacebookCallback (not served by any registry): the outcome of a
// Facebook operation such as a login.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
