/*
 * Starts a Spring Boot application rooted at this package, so components in subpackages such as
 * the email client are scanned.
 */
package com.jalvilix.qsign.sdk;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class UtilApplication {

    public static void main(String[] args) {
        SpringApplication.run(UtilApplication.class, args);
    }
}
