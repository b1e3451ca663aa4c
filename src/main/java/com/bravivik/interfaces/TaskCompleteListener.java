package com.bravivik.interfaces;

import retrofit.RetrofitError;

/**
 * Callback receiving either a typed result or a Retrofit failure.
 */
public interface TaskCompleteListener<T> {
    void onTaskComplete(T t);

    void onFailure(RetrofitError retrofitError);
}
