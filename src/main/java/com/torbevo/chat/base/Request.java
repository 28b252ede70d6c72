/*
 * Direction of a contact request: one this attendee sent, or one it received.
 */
package com.torbevo.chat.base;

public enum Request {
    SENT, RECEIVED
}
