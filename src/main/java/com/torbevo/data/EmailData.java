/*
 * Plain holder for an email's recipient, subject and body, all set in the constructor.
 */
package com.torbevo.data;

import java.io.Serializable;

public class EmailData implements Serializable {
    public String emailTo;
    public String subject;
    public String body;

    public EmailData(String emailTo, String subject, String body) {
        this.emailTo = emailTo;
        this.subject = subject;
        this.body = body;
    }
}
