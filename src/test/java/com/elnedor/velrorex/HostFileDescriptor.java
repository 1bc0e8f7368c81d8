package com.elnedor.velrorex;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * The host JVM has no raw descriptor to hand to native code (Robolectric cannot detach one): the
 * native writer gets -1, which the native stand-in, writing nothing, ignores.
 */
@Implements(ParcelFileDescriptor.class)
public class HostFileDescriptor extends ShadowParcelFileDescriptor {

    @Implementation
    protected int detachFd() {
        return -1;
    }
}
