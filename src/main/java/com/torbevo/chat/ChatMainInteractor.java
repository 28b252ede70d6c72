/*
 * Interactor for that contract; it adds nothing to ChatBaseInteractor.
 */
package com.torbevo.chat;

import com.torbevo.chat.base.ChatBaseInteractor;

public class ChatMainInteractor extends ChatBaseInteractor implements ChatMainContract.Interactor {
}
