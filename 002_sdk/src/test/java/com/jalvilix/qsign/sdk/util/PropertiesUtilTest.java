package com.jalvilix.qsign.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PropertiesUtilTest {

    @Test
    void readsAClasspathFileAndGivesEmptyPropertiesForAMissingOne() {
        assertEquals("value", PropertiesUtil.getProperties("sample.properties").getProperty("sample.key"));
        assertTrue(PropertiesUtil.getProperties("missing.properties").isEmpty());
    }
}
