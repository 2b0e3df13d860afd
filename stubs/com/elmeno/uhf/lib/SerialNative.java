package com.elmeno.uhf.lib;

import java.io.FileDescriptor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's serial port driver (a native library on the handheld): it opens only a
 * port that a simulated module stands behind. Modules are registered by port path; none is built in.
 */
public class SerialNative {

    /** A simulated module at the far end of a serial port. */
    public interface Module {
        /** The driver's end of the link at this baud rate, or null when the module does not answer at it. */
        FileDescriptor open(int baud);

        /** Closes the link if fd is this module's; false otherwise. */
        boolean close(int fd);
    }

    private static final SerialNative INSTANCE = new SerialNative();
    private static final Map<String, Module> MODULES = new ConcurrentHashMap<>();

    public static SerialNative getInstance() {
        return INSTANCE;
    }

    public static void register(String path, Module module) {
        MODULES.put(path, module);
    }

    public static void unregister(String path) {
        MODULES.remove(path);
    }

    /** null when no module stands behind the path or it does not answer at this rate. */
    public FileDescriptor openSerial(String path, int baud, int flags) {
        Module module = path == null ? null : MODULES.get(path);
        return module == null ? null : module.open(baud);
    }

    public boolean closeSerial(int fd) {
        for (Module module : MODULES.values()) {
            if (module.close(fd)) {
                return true;
            }
        }
        return false;
    }
}
