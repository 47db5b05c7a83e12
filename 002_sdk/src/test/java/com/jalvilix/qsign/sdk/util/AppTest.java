/*
 * Checks that App.main prints exactly one line, Hello World!, followed by the platform's line
 * separator.
 */
package com.jalvilix.qsign.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AppTest {

    @Test
    void printsTheGreeting() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            App.main(new String[0]);
        } finally {
            // Restored in finally so later tests print to the console even if main throws.
            System.setOut(console);
        }
        assertEquals("Hello World!" + System.lineSeparator(), printed.toString());
    }
}
