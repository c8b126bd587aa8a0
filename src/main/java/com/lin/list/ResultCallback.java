package com.lin.list;

public abstract interface ResultCallback<T> {
    public abstract void onResult(int code, T data);
}
