/*
 * Common base for chat interactors; it adds nothing to BaseInteractor.
 */
package com.torbevo.chat.base;

import com.torbevo.backend.mvp.BaseInteractor;

public class ChatBaseInteractor extends BaseInteractor {
}
