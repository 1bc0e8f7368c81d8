/*
 * Returns an Android MediaDrm KeyRequest's request type, such as initial or renewal.
 */
package Dordavia;

import android.media.MediaDrm.KeyRequest;

public final class KeyRequestUtils {

    public static int getKeyRequestType(KeyRequest keyRequest) {
        return keyRequest.getRequestType();
    }

}
