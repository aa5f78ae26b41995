package com.pelvino.xcameracar.protocol.NetWorkRequest;

/**
 * Receives the reply of an SNetWorkRequest as T, on the main thread. Implement it as an anonymous
 * class with a concrete type argument: SNetWorkRequest reads T from it.
 */
public interface SNetListener<T> {
    void onResponse(T response);
}
