/*
 * Receives an integer status code together with the fetched data.
 */
package com.lin.list;

public interface ResultCallback<T> {
    public void onResult(int code, T data);
}
