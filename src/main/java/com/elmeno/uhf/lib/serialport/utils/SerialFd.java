package com.elmeno.uhf.lib.serialport.utils;

import com.elmeno.uhf.lib.SerialNative;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The serial driver hands out a FileDescriptor and the adapters keep its int. Android reaches that int
 * through FileDescriptor's hidden getInt$/setInt$; where they are absent (a plain JVM), the driver numbers
 * its ports itself and hands out their streams by that number.
 */
public class SerialFd {

    /**
     * Only a missing getInt$ falls back to SerialNative. Any other reflection failure is thrown to
     * the caller.
     */
    public static int toInt(FileDescriptor fd) throws ReflectiveOperationException {
        try {
            return (Integer) FileDescriptor.class.getMethod("getInt$").invoke(fd);
        } catch (NoSuchMethodException e) {
            return SerialNative.fdOf(fd);
        }
    }

    public static FileInputStream input(int fd) throws Exception {
        FileDescriptor fdesc = of(fd);
        // A null from of() means setInt$ is absent, so the stream comes from SerialNative by
        // number instead.
        return fdesc == null ? SerialNative.input(fd) : new FileInputStream(fdesc);
    }

    public static FileOutputStream output(int fd) throws Exception {
        FileDescriptor fdesc = of(fd);
        return fdesc == null ? SerialNative.output(fd) : new FileOutputStream(fdesc);
    }

    /** A FileDescriptor around fd, or null where setInt$ is absent. */
    private static FileDescriptor of(int fd) throws ReflectiveOperationException {
        // The descriptor is created before the lookup. When setInt$ is missing, it is discarded
        // unused.
        FileDescriptor fdesc = new FileDescriptor();
        try {
            FileDescriptor.class.getMethod("setInt$", int.class).invoke(fdesc, fd);
            return fdesc;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
