/*
 * Sends mail through the Spring context's EmailClient to a local GreenMail SMTP server and
 * inspects what arrives. The test properties point the client at that server with the same user
 * and password the extension registers, so login succeeds; one test builds its own client with a
 * wrong password. Each test expects exactly one message or none, which relies on the extension
 * giving every test a fresh server, its default.
 */
package com.jalvilix.qsign.sdk.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jodd.mail.EmailAttachment;
import jodd.mail.MailException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** UtilApplication's context against GreenMail's SMTP server on 127.0.0.1:25. */
@SpringBootTest(properties = {"qsign.email.smtp=127.0.0.1", "qsign.email.username=alerts@localhost",
        "qsign.email.password=secret", "qsign.email.alias=Alerts"})
class EmailClientTest {

    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
            .withConfiguration(GreenMailConfiguration.aConfig().withUser("alerts@localhost", "alerts@localhost", "secret"));

    @Autowired
    private EmailClient client;

    /** The message's leaf parts: attachments by file name, the others by content type. */
    private static Map<String, byte[]> parts(Part part, Map<String, byte[]> found) throws Exception {
        if (part.getContent() instanceof Multipart multipart) {
            for (int i = 0; i < multipart.getCount(); i++) {
                parts(multipart.getBodyPart(i), found);
            }
        } else {
            // The split drops parameters such as charset, leaving keys like text/html.
            String name = part.getFileName() != null ? part.getFileName() : part.getContentType().split(";")[0];
            found.put(name, part.getInputStream().readAllBytes());
        }
        return found;
    }

    @Test
    void sendsHtmlWithAttachmentsFromTheAliasAndReturnsTheMessageId() throws Exception {
        // Includes 0 and 255 so that any change to binary bytes in transfer shows up.
        byte[] report = {0, 1, 2, (byte) 255};
        List<EmailAttachment> attachments = List.of(
                EmailAttachment.attachment().bytes(report).setName("report.bin").create(),
                EmailAttachment.attachment().bytes("a,b".getBytes(StandardCharsets.UTF_8)).setName("table.csv").create());

        String id = client.sendEmail("bob@example.org", "Monthly report", "<p>Hello <b>Bob</b></p>", attachments);

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        MimeMessage message = received[0];
        // The returned id is the Message-ID header the server received.
        assertEquals(id, message.getMessageID());
        assertEquals("Monthly report", message.getSubject());
        assertEquals(new InternetAddress("Alerts <alerts@localhost>"), message.getFrom()[0]);
        assertEquals(new InternetAddress("bob@example.org"), message.getAllRecipients()[0]);
        Map<String, byte[]> parts = parts(message, new HashMap<>());
        assertEquals("<p>Hello <b>Bob</b></p>", new String(parts.get("text/html"), StandardCharsets.UTF_8));
        assertArrayEquals(report, parts.get("report.bin"));
        assertArrayEquals("a,b".getBytes(StandardCharsets.UTF_8), parts.get("table.csv"));
        // Three parts: the HTML body and two attachments, with no plain-text alternative.
        assertEquals(3, parts.size());
    }

    @Test
    void sendsWithoutAttachments() throws Exception {
        client.sendEmail("bob@example.org", "Note", "<p>No files</p>");

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        Map<String, byte[]> parts = parts(received[0], new HashMap<>());
        // Without attachments the message holds only the HTML part.
        assertEquals(Set.of("text/html"), parts.keySet());
        assertEquals("<p>No files</p>", new String(parts.get("text/html"), StandardCharsets.UTF_8));
    }

    @Test
    void aWrongPasswordReachesTheCaller() {
        // Same host, user and alias but the wrong password, so the server refuses the login.
        EmailClient wrong = new EmailClient("127.0.0.1", "alerts@localhost", "wrong", "Alerts");
        assertThrows(MailException.class, () -> wrong.sendEmail("bob@example.org", "Note", "<p>x</p>"));
        // The failure is thrown to the caller and nothing is delivered.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
