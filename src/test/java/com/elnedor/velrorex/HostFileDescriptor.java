package com.elnedor.velrorex;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Detaching hands the raw descriptor of the host file behind the ParcelFileDescriptor over to
 * native code, as the system does: the Java side no longer owns or closes it.
 */
@Implements(ParcelFileDescriptor.class)
public class HostFileDescriptor extends ShadowParcelFileDescriptor {

    @Implementation
    protected int detachFd() {
        FileDescriptor descriptor = getFileDescriptor();
        int fd = ReflectionHelpers.getField(descriptor, "fd");
        ReflectionHelpers.callInstanceMethod(descriptor, "unregisterCleanup");
        ReflectionHelpers.setField(descriptor, "fd", -1);
        return fd;
    }
}
