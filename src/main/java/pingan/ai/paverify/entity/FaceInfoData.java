/*
 * Saves and loads one face record as a small XML file: writeFaceXmlFile turns a FaceInfoEntity
 * into a faceinfo root with one empty child element per field, each carrying its value in an
 * attribute, and readFaceXmlFile parses such a file back into a new entity. The writer flushes and
 * then syncs through sync before closing, and reports success as a boolean; the reader catches its
 * own exceptions and always returns an entity, falling back to empty strings. Both sides use the
 * same tag and attribute name constants, so renaming one affects files written before the change.
 */
package pingan.ai.paverify.entity;

import android.util.Xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import pingan.ai.paverify.FastXmlSerializer;

public class FaceInfoData {

    public static final String TAG = "FaceInfoData";

    private static final String TAG_FACEINFO = "faceinfo";
    private static final String TAG_BITMAPPATH = "bitmapPath";
    private static final String TAG_RECT_X = "rect_x";
    private static final String TAG_RECT_Y = "rect_y";
    private static final String TAG_RECT_W = "rect_w";
    private static final String TAG_RECT_H = "rect_h";
    private static final String TAG_TIME = "time";
    private static final String TAG_ISUPLOAD = "isUpload";

    /**
     * Attribute names repeat the element names except is_upload, which differs from its isUpload
     * element; the reader looks up exactly these pairs.
     */
    private static final String ATTR_BITMAPPATH = "bitmapPath";
    private static final String ATTR_RECT_X = "rect_x";
    private static final String ATTR_RECT_Y = "rect_y";
    private static final String ATTR_RECT_W = "rect_w";
    private static final String ATTR_RECT_H = "rect_h";
    private static final String ATTR_TIME = "time";
    private static final String ATTR_ISUPLOAD = "is_upload";

    public FaceInfoData() {
    }

    /**
     * Plain record of string fields; the writer rejects it if any field is null, while the reader
     * starts each field as an empty string.
     */
    public static class FaceInfoEntity {

        public String bitmapPath;
        public String rect_x;
        public String rect_y;
        public String rect_w;
        public String rect_h;
        public String time;
        public String isUpload;

    }

    /**
     * Returns false without touching the file when the entity or any field is null; otherwise it
     * writes the file and returns true only if every step succeeds, e.g. a rect_x value of 12
     * becomes a rect_x element with attribute rect_x="12".
     */
    public boolean writeFaceXmlFile(FaceInfoEntity faceinfo, String savepath) {

        if (faceinfo == null || faceinfo.bitmapPath == null || faceinfo.rect_x == null ||
                faceinfo.rect_y == null || faceinfo.rect_w == null || faceinfo.rect_h == null ||
                faceinfo.time == null || faceinfo.isUpload == null) {
            return false;
        }
        boolean ret = true;
        File file = new File(savepath);
        FileOutputStream fstream = null;
        BufferedOutputStream mBufferedOut = null;
        try {

            // Opening the stream here empties any existing file at savepath, even if serialization
            // below then fails.
            fstream = new FileOutputStream(file);
            mBufferedOut = new BufferedOutputStream(fstream);

            XmlSerializer serializer = new FastXmlSerializer();
            serializer.setOutput(mBufferedOut, "utf-8");
            serializer.startDocument(null, true);
            serializer.startTag(null, TAG_FACEINFO);

            serializer.startTag(null, TAG_BITMAPPATH);
            serializer.attribute(null, ATTR_BITMAPPATH, faceinfo.bitmapPath);
            serializer.endTag(null, TAG_BITMAPPATH);

            serializer.startTag(null, TAG_RECT_X);
            serializer.attribute(null, ATTR_RECT_X, faceinfo.rect_x);
            serializer.endTag(null, TAG_RECT_X);

            serializer.startTag(null, TAG_RECT_Y);
            serializer.attribute(null, ATTR_RECT_Y, faceinfo.rect_y);
            serializer.endTag(null, TAG_RECT_Y);

            serializer.startTag(null, TAG_RECT_W);
            serializer.attribute(null, ATTR_RECT_W, faceinfo.rect_w);
            serializer.endTag(null, TAG_RECT_W);

            serializer.startTag(null, TAG_RECT_H);
            serializer.attribute(null, ATTR_RECT_H, faceinfo.rect_h);
            serializer.endTag(null, TAG_RECT_H);

            serializer.startTag(null, TAG_TIME);
            serializer.attribute(null, ATTR_TIME, faceinfo.time);
            serializer.endTag(null, TAG_TIME);

            serializer.startTag(null, TAG_ISUPLOAD);
            serializer.attribute(null, ATTR_ISUPLOAD, faceinfo.isUpload);
            serializer.endTag(null, TAG_ISUPLOAD);

            serializer.endTag(null, TAG_FACEINFO);
            serializer.endDocument();
            // Flush first so every buffered byte reaches the file descriptor, then sync asks the
            // system to commit them to storage before the close.
            mBufferedOut.flush();
            sync(fstream);
            mBufferedOut.close();
            // Cleared after a successful close so the finally block does not close the stream a
            // second time.
            mBufferedOut = null;
        } catch (Exception e) {
            // Any failure during opening or serialization ends here and sets the result to false;
            // the file may then hold partial XML.
            ret = false;
        } finally {
            // On the failure path this closes the buffered stream, which also closes the
            // underlying FileOutputStream.
            try {
                if (mBufferedOut != null) {
                    mBufferedOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public FaceInfoEntity readFaceXmlFile(String filepath) {

        // Every field starts as an empty string, so elements missing from the file come back as ""
        // rather than null.
        FaceInfoEntity faceInfoEntity = new FaceInfoEntity();
        faceInfoEntity.bitmapPath = "";
        faceInfoEntity.rect_x = "";
        faceInfoEntity.rect_y = "";
        faceInfoEntity.rect_w = "";
        faceInfoEntity.rect_h = "";
        faceInfoEntity.time = "";
        faceInfoEntity.isUpload = "";

        FileInputStream in = null;
        try {
            in = new FileInputStream(filepath);

            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(in, null);
            int event = 0;
            // Advance to the first start tag, the root element; its name is not checked, so any
            // root is accepted.
            event = xmlParser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = xmlParser.next();
            }

            // no start tag: keep the empty defaults
            if (event != XmlPullParser.START_TAG) {
                return faceInfoEntity;
            }
            // Depth of the root; an END_TAG at or above this depth is the root's closing tag and
            // ends the scan.
            int depth = xmlParser.getDepth();
            while (true) {
                event = xmlParser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (event == XmlPullParser.END_TAG && xmlParser.getDepth() <= depth) {
                    break;
                }
                // With next(), only START_TAG events get past this check, so getName below always
                // has an element name.
                if (event == XmlPullParser.END_TAG || event == XmlPullParser.TEXT) {
                    continue;
                }
                // Children are matched by name at any depth and unknown names are skipped; if a
                // name repeats, the later value wins, and a missing attribute makes
                // getAttributeValue return null, replacing the empty default with null.
                String name = xmlParser.getName();
                if (name.equals(TAG_BITMAPPATH)) {
                    faceInfoEntity.bitmapPath = xmlParser.getAttributeValue(null, ATTR_BITMAPPATH);
                } else if (name.equals(TAG_RECT_X)) {
                    faceInfoEntity.rect_x = xmlParser.getAttributeValue(null, ATTR_RECT_X);
                } else if (name.equals(TAG_RECT_Y)) {
                    faceInfoEntity.rect_y = xmlParser.getAttributeValue(null, ATTR_RECT_Y);
                } else if (name.equals(TAG_RECT_W)) {
                    faceInfoEntity.rect_w = xmlParser.getAttributeValue(null, ATTR_RECT_W);
                } else if (name.equals(TAG_RECT_H)) {
                    faceInfoEntity.rect_h = xmlParser.getAttributeValue(null, ATTR_RECT_H);
                } else if (name.equals(TAG_TIME)) {
                    faceInfoEntity.time = xmlParser.getAttributeValue(null, ATTR_TIME);
                } else if (name.equals(TAG_ISUPLOAD)) {
                    faceInfoEntity.isUpload = xmlParser.getAttributeValue(null, ATTR_ISUPLOAD);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // Ignore
            }
        }
        return faceInfoEntity;
    }

    /**
     * Forces written bytes to storage through the file descriptor; a null stream counts as success
     * and returns true, while an IOException returns false.
     */
    public static boolean sync(FileOutputStream stream) {
        try {
            if (stream != null) {
                stream.getFD().sync();
            }
            return true;
        } catch (IOException e) {
        }
        return false;
    }


}
