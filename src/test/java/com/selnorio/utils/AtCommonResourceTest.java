/*
 * Checks message texts that other code parses or compares: fixed literal values, the distinctness
 * of texts used as action commands, and the fallback for an unknown key.
 */
package com.selnorio.utils;

import static com.selnorio.utils.AtCommonResource.MESSAGE_RESOURCE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class AtCommonResourceTest {

    @Test
    void textsThatTheCodeParsesOrComparesKeepTheirForm() {
        assertEquals(0, Integer.parseInt(MESSAGE_RESOURCE.getText("PDF_ZERO")));
        assertEquals("1-", MESSAGE_RESOURCE.getText("REPORT_ONE_DASH"));
        assertEquals("0-", MESSAGE_RESOURCE.getText("PDF_ZERO_DASH"));
        assertEquals("pdf", MESSAGE_RESOURCE.getText("REPORT_PDF"));
        // the preview's and the viewer's action commands are their texts, so each must be distinct
        List<String> commands = Arrays.asList("THUMBNAILS_CMD", "Next", "Previous", "Go", "Zoomin", "Zoomout",
                "FULL_SCREEN", "PRINT_AND_PAGE_SETUP_CMD", "Print", "PDF", "PDF_PNG", "PDF_JPEG", "REPORT_PNG",
                "REPORT_JPEG", "HELP", "CLOSE");
        // A set drops duplicates, so its size equals the key count only when no two keys share a
        // text.
        HashSet<String> texts = new HashSet<>();
        commands.forEach(k -> texts.add(MESSAGE_RESOURCE.getText(k)));
        assertEquals(commands.size(), texts.size());
        // An unknown key is expected to come back unchanged.
        assertEquals("NO_SUCH_KEY", MESSAGE_RESOURCE.getText("NO_SUCH_KEY"));
    }
}
