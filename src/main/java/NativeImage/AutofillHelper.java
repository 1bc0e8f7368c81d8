/*
 * Forwards an autofill id to a ViewStructure and performs no checks of its own.
 */
package NativeImage;

import android.view.ViewStructure;
import android.view.autofill.AutofillId;

public final class AutofillHelper {
    public static void setAutofillId(ViewStructure structure, AutofillId autofillId) {
        structure.setAutofillId(autofillId);
    }
}
