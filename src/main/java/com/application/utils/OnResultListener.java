/*
 * Single-method callback that receives an AsyncResult wrapping a value of type T.
 */
package com.application.utils;

public interface OnResultListener<T> {
    public void onResult(final AsyncResult<T> result);
}
