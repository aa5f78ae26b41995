/*
 * Checks the app's text helpers against fixed examples: swapping video extensions, parsing dates,
 * formatting byte sizes and durations, and pulling tag values and integers out of camera XML
 * replies. Everything sits in one test method, so the first failing assertion hides the checks
 * after it.
 */
package com.pelvino.xcameracar.utils;

import static org.junit.Assert.assertEquals;

import com.pelvino.xcameracar.camera.SCUtils;

import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class RulesTest {

    /** Names, dates, sizes, times and camera replies as the app reads and shows them. */
    @Test
    public void rules() {
        // Only the extension changes: upper- or lower-case .mov becomes .mp4, and other
        // extensions, .JPG included, pass through unchanged.
        assertEquals("/x/2026_0115_081500_001.mp4", StrUtils.replaceMOV("/x/2026_0115_081500_001.MOV"));
        assertEquals("a_eve.mp4", StrUtils.replaceMOV("a_eve.mov"));
        assertEquals("a.JPG", StrUtils.replaceMOV("a.JPG"));
        assertEquals("a.mp4", StrUtils.replaceMOV("a.mp4"));

        // Month 0 is January, and this midnight is in the default time zone, which a bare date is
        // expected to parse to.
        long day = new GregorianCalendar(2026, 0, 15).getTimeInMillis();
        assertEquals(day, StrUtils.stringToTime("2026-01-15"));
        // The time 08:15:00 adds 8 × 3,600,000 + 15 × 60,000 = 29,700,000 ms to that midnight.
        assertEquals(day + 29700000, StrUtils.stringToTime("2026-01-15 08:15:00", "yyyy-MM-dd HH:mm:ss"));
        // A date in another pattern, or null, gives 0 rather than an exception.
        assertEquals(0, StrUtils.stringToTime("15.01.2026"));
        assertEquals(0, StrUtils.stringToTime(null));

        Locale locale = Locale.getDefault();
        // The US locale fixes the decimal sign as '.', so '1.5KB' matches on any host; the finally
        // block restores the old locale for later tests.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("512B", FileUtils.FormetFileSize(512));
            // 1536 = 1.5 × 1024; whole results such as 1MB and 3GB (3 << 30 bytes) drop the
            // decimals.
            assertEquals("1.5KB", FileUtils.FormetFileSize(1536));
            assertEquals("1.5MB", FileUtils.parseFileSize(1572864));
            assertEquals("1MB", FileUtils.parseFileSize(1048576));
            assertEquals("3GB", FileUtils.FormetFileSize(3L << 30));
        } finally {
            Locale.setDefault(locale);
        }

        // 3725 s = 3600 + 120 + 5, that is 1 h 2 min 5 s.
        assertEquals("01:02:05", SCUtils.formatTime(3725));
        assertEquals("00:00:00", SCUtils.formatTime(0));

        String reply = "<Function>\n<Cmd>3012</Cmd>\n<Status>-1</Status>\n";
        assertEquals("3012", SCUtils.subStr(reply, "<Cmd>", "</Cmd>"));
        // A missing start tag, a missing end tag or a null reply each give an empty string.
        assertEquals("", SCUtils.subStr(reply, "<Value>", "</Value>"));
        assertEquals("", SCUtils.subStr("<Status>0", "<Status>", "</Status>"));
        assertEquals("", SCUtils.subStr(null, "<Cmd>", "</Cmd>"));
        assertEquals(-1, SCUtils.str2Int(SCUtils.subStr(reply, "<Status>", "</Status>")));
        // Surrounding whitespace is ignored; non-numeric text or null gives 0.
        assertEquals(12, SCUtils.str2Int(" 12\n"));
        assertEquals(0, SCUtils.str2Int("abc"));
        assertEquals(0, SCUtils.str2Int(null));
    }
}
