/*
 * Single-method callback for code that reacts to a click without receiving the clicked view.
 */
package com.torbevo.backend;

public interface ClickHandler {
    void handleClick();
}
