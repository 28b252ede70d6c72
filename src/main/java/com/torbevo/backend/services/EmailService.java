/*
 * Sends an email by handing a prefilled draft to a mail app.
 */
package com.torbevo.backend.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torbevo.data.EmailData;

public class EmailService implements ServiceContract<EmailData> {

    @Override
    public void sendMessage(EmailData email, Context context) {
        // ACTION_SENDTO with a mailto URI limits the candidates to apps that handle mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email.emailTo, null))
                .putExtra(Intent.EXTRA_SUBJECT, email.subject)
                .putExtra(Intent.EXTRA_TEXT, email.body);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
