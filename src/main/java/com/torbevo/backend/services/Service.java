/*
 * Wraps a ServiceContract and forwards sendMessage to it, e.g. new Service<>(new EmailService())
 * sends EmailData by email.
 */
package com.torbevo.backend.services;

import android.content.Context;

public class Service<T> {
    private final ServiceContract<T> service;

    public Service(ServiceContract<T> service) {
        this.service = service;
    }

    public void sendMessage(T message, Context context) {
        service.sendMessage(message, context);
    }
}
