/*
 * Checks that LogFile_C writes its log to log/uhf.txt beneath user.dir, which points at a
 * temporary folder for the test, and that reopening the same file appends to it.
 */
package com.daltavel.api.cls;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogFile_CTest {

    @Test
    public void writesItsFile() throws Exception {
        File dir = Files.createTempDirectory("logfile").toFile();
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.getPath());
        try {
            LogFile_C log = new LogFile_C();
            log.NewOrOpenFile("uhf", "exstorage");  // external storage: the current path's log/
            log.LOGLINE("tag read");
            log.LOG("a");
            log.LOG("b");
            log.CloseLogFile();
            log.NewOrOpenFile("uhf", dir.getPath());  // the same file by its path: appended
            log.CloseLogFile();
            // 66 NUL characters replaced by '#', then CRLF, make one marker line.
            String marks = new String(new char[66]).replace('\0', '#') + "\r\n";
            // Two marker lines come before the content and two after it; LOGLINE ends its text
            // with CRLF while LOG adds none, so "a" and "b" join as "ab".
            assertEquals(marks + marks + "tag read\r\nab" + marks + marks,
                    new String(Files.readAllBytes(new File(dir, "log/uhf.txt").toPath())));
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }
}
