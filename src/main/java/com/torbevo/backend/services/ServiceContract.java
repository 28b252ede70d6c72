/*
 * One way of delivering a message of type T from a Context.
 */
package com.torbevo.backend.services;

import android.content.Context;

public interface ServiceContract<T> {
    void sendMessage(T message, Context context);
}
