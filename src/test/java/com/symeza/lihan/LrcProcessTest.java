/*
 * Checks that LrcProcess turns timed lyric lines into millisecond entries, drops tag lines without
 * a time such as the title, and leaves an empty list after reading a missing file.
 */
package com.symeza.lihan;

import static org.junit.Assert.assertEquals;

import com.symeza.lihan.model.LrcProcess;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class LrcProcessTest {
    @Test
    public void readsTimesInMillisAndSkipsOtherLines() throws Exception {
        File f = File.createTempFile("lrc", ".lrc");
        Files.write(f.toPath(), "[ti:心经]\n[00:01.50]观自在\n[01:02.5]菩萨\n".getBytes("UTF-8"));
        LrcProcess p = new LrcProcess();
        p.readLRC(f.getPath());
        assertEquals(2, p.getLrcList().size());
        assertEquals(1500, p.getLrcList().get(0).getLrcTime());
        assertEquals("菩萨", p.getLrcList().get(1).getLrcStr());
        // One minute plus 2.5 s gives 60 000 + 2 500 = 62 500 ms, so ".5" reads as half a second,
        // just as ".50" did above.
        assertEquals(62500, p.getLrcList().get(1).getLrcTime());
        // The same instance is reused, so reading a missing path must also clear the two earlier
        // entries.
        p.readLRC(f.getPath() + ".none");
        assertEquals(0, p.getLrcList().size());
    }
}
