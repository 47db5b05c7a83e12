/*
 * Sends HTML email with optional attachments through an SMTP server, using jodd mail. The server
 * host, sender alias and login are stored in fields at construction time, either copied from an
 * injected EmailConfig or passed in directly. Spring uses the EmailConfig constructor because it
 * is the one marked @Autowired. Each send creates a fresh server and session, so no connection is
 * shared between calls.
 */
package com.jalvilix.qsign.sdk.util;

import java.util.List;

import jodd.mail.Email;
import jodd.mail.EmailAttachment;
import jodd.mail.SendMailSession;
import jodd.mail.SmtpServer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmailClient {
    private String smtp;
    private String alias;
    private String username;
    private String password;

    public EmailClient() {

    }

    @Autowired
    public EmailClient(EmailConfig config) {
        smtp = config.getSmtp();
        alias = config.getAlias();
        username = config.getUsername();
        password = config.getPassword();
    }

    /**
     * The argument order is host, username, password, alias; this differs from the order of the
     * fields.
     */
    public EmailClient(String smtp, String username, String password, String alias) {
        this.smtp = smtp;
        this.username = username;
        this.password = password;
        this.alias = alias;
    }

    /**
     * Returns the string that jodd's sendMail gives back for the message.
     */
    public String sendEmail(String to, String title, String content,List<EmailAttachment> emailAttachmentList) {
        SmtpServer<?> smtpServer = SmtpServer.create(smtp);
        smtpServer.authenticateWith(username, password);
        SendMailSession session = smtpServer.createSession();
        // The sender is the alias followed by the username in angle brackets, so alias Sign and
        // username bot give Sign<bot>.
        Email email = Email.create()
                .from(alias + "<" + username + ">")
                .subject(title)
                .to(to)
                .addHtml(content);

        // A null list means no attachments, which is what the three-argument overload passes.
        if(emailAttachmentList !=null){
            for (EmailAttachment emailAttachment: emailAttachmentList
                    ) {
                email.attach(emailAttachment);
            }
        }


        // If opening or sending throws, the session is still closed and the exception reaches the caller.
        try {
            session.open();
            //发送邮件
            return session.sendMail(email);
        } finally {
            session.close();
        }
    }

    public String sendEmail(String to, String title, String content) {
      return  sendEmail(to,title,content,null);
    }
}
