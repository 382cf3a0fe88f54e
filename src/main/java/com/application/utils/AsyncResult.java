package com.application.utils;

/** The value an asynchronous step hands to its OnResultListener. */
public class AsyncResult<T> {

    private final T result;

    public AsyncResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
