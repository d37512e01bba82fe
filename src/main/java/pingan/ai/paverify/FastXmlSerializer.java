package pingan.ai.paverify;

import org.kxml2.io.KXmlSerializer;

/**
 * The XmlSerializer that FaceInfoData writes its record with; kxml2 does the work.
 */
public class FastXmlSerializer extends KXmlSerializer {
}
