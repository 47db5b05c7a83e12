/*
 * Takes the mail settings from the context started with the command-line arguments and prints the
 * message id that sendEmail returns.
 */
import java.io.File;
import java.util.List;

import com.jalvilix.qsign.sdk.UtilApplication;
import com.jalvilix.qsign.sdk.util.EmailClient;

import jodd.mail.EmailAttachment;

import org.springframework.boot.SpringApplication;

/** Sends an HTML mail with the file named by --file attached, through UtilApplication's EmailClient. */
public class EmailExample {
    public static void main(String[] args) {
        var context = SpringApplication.run(UtilApplication.class, args);
        // Spring Boot turns --file=path into the file property; without it, getRequiredProperty
        // throws IllegalStateException before anything is sent.
        File file = new File(context.getEnvironment().getRequiredProperty("file"));
        String id = context.getBean(EmailClient.class).sendEmail("bob@localhost", "Your document",
                "<p>Hello Bob, <b>" + file.getName() + "</b> is attached.</p>",
                List.of(EmailAttachment.attachment().file(file).create()));
        System.out.println("sent " + id);
    }
}
