package com.bravivik.interfaces;

/**
 * Callback reporting an API result as an error message or a numeric success code.
 */
public interface ResponseListener {

    void onError(String errorMessage);

    void onSuccess(int requestCode);
}
