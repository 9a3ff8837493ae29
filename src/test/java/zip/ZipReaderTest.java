/*
 * Checks ZipReader.computeFileCrc against an archive written by ZipOutputStream: the expected
 * CRC32 covers exactly the raw bytes from the first central directory header up to the
 * end-of-central-directory record. It also checks that non-zip files fail, pinning the exception
 * class for one and the message for the other.
 */
package zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class ZipReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads each group of four bytes little-endian, the way ZIP stores signatures, and returns the
     * first offset at or after from that matches, or -1 if none does.
     */
    private static int indexOf(byte[] data, int signature, int from) {
        for (int i = from; i + 4 <= data.length; i++) {
            int value = (data[i] & 0xff) | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff) << 16 | (data[i + 3] & 0xff) << 24;
            if (value == signature) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void crcCoversExactlyTheCentralDirectory() throws Exception {
        File file = folder.newFile("game.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : new String[]{"legal/NOTICE", "board.json"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(("contents of " + name).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            // The comment lies after the end record, so the expected range shows that the comment
            // is not hashed.
            zip.setComment("a trailing comment");
        }
        byte[] data = Files.readAllBytes(file.toPath());
        int start = indexOf(data, 0x02014b50, 0);
        // end - start leaves the end record itself out of the CRC.
        int end = indexOf(data, 0x06054b50, start);
        CRC32 expected = new CRC32();
        expected.update(data, start, end - start);
        assertEquals(expected.getValue(), ZipReader.computeFileCrc(file));
    }

    @Test
    public void aFileWithoutTheEndRecordIsNotAZip() throws Exception {
        File file = folder.newFile("plain.txt");
        Files.write(file.toPath(), new byte[100]);
        try {
            ZipReader.computeFileCrc(file);
            // fail throws AssertionError, which catch (Exception) does not catch.
            fail();
        } catch (Exception e) {
            // Comparing classes also rejects subclasses of ZipException.
            assertEquals(ZipException.class, e.getClass());
        }
        File tiny = folder.newFile("tiny.bin");
        Files.write(tiny.toPath(), new byte[10]);
        try {
            ZipReader.computeFileCrc(tiny);
            fail();
        } catch (Exception e) {
            assertEquals("File too short to be a zip file: 10", e.getMessage());
        }
    }
}
