package com.belrevex.overseas.sdk.service.base;

import com.belrevex.overseas.sdk.service.BelrevexException;

/**
 * The answer of one server request, delivered on the main thread.
 */
public interface ObserverOnNextAndErrorListener<T> {
    void onNext(T t);

    void onError(BelrevexException e);
}
