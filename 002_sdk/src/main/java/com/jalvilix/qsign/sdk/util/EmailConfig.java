/*
 * Holds the mail settings that Spring Boot binds from qsign.email properties through the setters:
 * SMTP host, login username and password, and the sender's display alias. As a @Component it is
 * one injectable bean, and a property left unset leaves its field null.
 */
package com.jalvilix.qsign.sdk.util;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix="qsign.email")
public class EmailConfig {
    private String smtp;
    private String alias;
    private String username;
    private String password;

    public String getSmtp() {
        return smtp;
    }

    public void setSmtp(String smtp) {
        this.smtp = smtp;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
