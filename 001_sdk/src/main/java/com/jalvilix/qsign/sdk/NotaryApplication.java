/*
 * Starts the Spring Boot application; its component scan from this package picks up NotaryConfig
 * and NotaryClient.
 */
package com.jalvilix.qsign.sdk;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class NotaryApplication {
    public static void main(String[] args) {
        SpringApplication.run(NotaryApplication.class, args);
    }
}
