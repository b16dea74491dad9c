package com.milavia.report.sdk;

public interface EventCallback<T> {
    void call(T value);
}
