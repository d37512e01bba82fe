package pingan.ai.paverify;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TelephoneInfoUtls {

    // the current local time, for the face record
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
