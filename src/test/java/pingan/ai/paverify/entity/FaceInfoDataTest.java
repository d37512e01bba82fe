/*
 * Round-trips a FaceInfoEntity through FaceInfoData's XML file. Every field that is written comes
 * back unchanged. A record with a null field is refused and the existing file is left as it was.
 * Reading a missing file gives empty strings rather than nulls.
 */
package pingan.ai.paverify.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FaceInfoDataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * All seven fields are strings, the rectangle included, and each one is set so that the record
     * is complete.
     */
    private static FaceInfoData.FaceInfoEntity record() {
        FaceInfoData.FaceInfoEntity entity = new FaceInfoData.FaceInfoEntity();
        entity.bitmapPath = "alice.jpg";
        entity.rect_x = "10";
        entity.rect_y = "20";
        entity.rect_w = "30";
        entity.rect_h = "40";
        entity.time = "2026-12-16 10:00:00";
        entity.isUpload = "isNoload";
        return entity;
    }

    @Test
    public void recordIsWrittenAndReadBack() {
        String path = new File(folder.getRoot(), "alice_register.xml").getPath();
        // writeFaceXmlFile reports success with true.
        assertTrue(new FaceInfoData().writeFaceXmlFile(record(), path));

        FaceInfoData.FaceInfoEntity read = new FaceInfoData().readFaceXmlFile(path);
        assertEquals("alice.jpg", read.bitmapPath);
        assertEquals("10", read.rect_x);
        assertEquals("20", read.rect_y);
        assertEquals("30", read.rect_w);
        assertEquals("40", read.rect_h);
        assertEquals("2026-12-16 10:00:00", read.time);
        assertEquals("isNoload", read.isUpload);
    }

    @Test
    public void incompleteRecordIsRefusedAndLeavesTheFile() {
        String path = new File(folder.getRoot(), "alice_register.xml").getPath();
        // A complete record is written first, so the refused write below has an existing file it
        // must leave alone.
        new FaceInfoData().writeFaceXmlFile(record(), path);
        FaceInfoData.FaceInfoEntity incomplete = record();
        // One null field, time, is enough to make the write refused.
        incomplete.time = null;

        assertFalse(new FaceInfoData().writeFaceXmlFile(incomplete, path));
        // The old time still reads back, which shows the refused write did not truncate or rewrite
        // the file.
        assertEquals("2026-12-16 10:00:00", new FaceInfoData().readFaceXmlFile(path).time);
    }

    @Test
    public void missingFileReadsEmptyFields() {
        // A missing file still yields an entity, not null, with its fields set to "".
        FaceInfoData.FaceInfoEntity read = new FaceInfoData().readFaceXmlFile(folder.getRoot() + "/none.xml");
        assertEquals("", read.bitmapPath);
        assertEquals("", read.isUpload);
    }
}
