package com.elmeno.uhf.lib;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import sim.SimSt;
import sim.SimTag;
import sim.SimUrf520;

/**
 * Stand-in for the device's serial port driver (a native library on the handheld) and the UHF module
 * behind the port, simulated. A port opens only where a module stands: sim.urm500.port for a URM500
 * (sim.SimUrf520) with the tags of sim.urm500.tags, sim.st.port for an ST module (sim.SimSt) with the
 * tags of sim.st.tags (sim.SimTag.field). A module keeps its state for the run.
 * The JVM's FileDescriptor keeps its int to itself (Android's getInt$/setInt$ are absent), so this
 * driver numbers the ports it opens and hands out their streams by that number (fdOf, input, output).
 */
public class SerialNative {

    /** A simulated module at the far end of a serial port. */
    public interface Module {
        /** Bytes the host wrote; the module answers through out, at once or later (inventory). */
        void received(byte[] data, Consumer<byte[]> out);

        /** The host closed the port. */
        void closed();
    }

    /** An open port: what the module sends waits here for the host to read it. */
    private static final class Port {
        final int fd = NEXT_FD.getAndIncrement();
        final FileDescriptor descriptor = new FileDescriptor();
        final Module module;
        private byte[] pending = new byte[0];
        private boolean open = true;

        Port(Module module) {
            this.module = module;
        }

        synchronized void send(byte[] data) {
            if (open) {
                byte[] b = Arrays.copyOf(pending, pending.length + data.length);
                System.arraycopy(data, 0, b, pending.length, data.length);
                pending = b;
                notifyAll();
            }
        }

        /** Blocks until bytes arrive; -1 once the port is closed. */
        synchronized int read(byte[] b, int off, int len) throws InterruptedIOException {
            try {
                while (open && pending.length == 0) {
                    wait();
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            if (!open) {
                return -1;
            }
            int n = Math.min(len, pending.length);
            System.arraycopy(pending, 0, b, off, n);
            pending = Arrays.copyOfRange(pending, n, pending.length);
            return n;
        }

        synchronized void close() {
            open = false;
            notifyAll();
        }
    }

    private static final SerialNative INSTANCE = new SerialNative();
    private static final AtomicInteger NEXT_FD = new AtomicInteger(100);
    private static final Map<Integer, Port> PORTS = new ConcurrentHashMap<>();
    /** path -> {key (kind and tags), module} */
    private static final Map<String, Object[]> MODULES = new HashMap<>();

    public static SerialNative getInstance() {
        return INSTANCE;
    }

    /** null when no module stands behind the path. */
    public FileDescriptor openSerial(String path, int baud, int flags) {
        Module module = module(path);
        if (module == null) {
            return null;
        }
        Port port = new Port(module);
        PORTS.put(port.fd, port);
        return port.descriptor;
    }

    public boolean closeSerial(int fd) {
        Port port = PORTS.remove(fd);
        if (port == null) {
            return false;
        }
        port.close();
        port.module.closed();
        return true;
    }

    public static int fdOf(FileDescriptor descriptor) {
        for (Port port : PORTS.values()) {
            if (port.descriptor == descriptor) {
                return port.fd;
            }
        }
        return -1;
    }

    public static FileInputStream input(int fd) throws IOException {
        Port port = port(fd);
        return new FileInputStream(new FileDescriptor()) {
            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
            }

            @Override
            public int read(byte[] b) throws IOException {
                return read(b, 0, b.length);
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return port.read(b, off, len);
            }

            @Override
            public void close() {
            }
        };
    }

    /** Each write reaches the module whole, as one write(2) does. */
    public static FileOutputStream output(int fd) throws IOException {
        Port port = port(fd);
        return new FileOutputStream(new FileDescriptor()) {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b) throws IOException {
                write(b, 0, b.length);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (!PORTS.containsKey(fd)) {
                    throw new IOException("Bad file descriptor");
                }
                port.module.received(Arrays.copyOfRange(b, off, off + len), port::send);
            }

            @Override
            public void close() {
            }
        };
    }

    private static Port port(int fd) throws IOException {
        Port port = PORTS.get(fd);
        if (port == null) {
            throw new IOException("Bad file descriptor");
        }
        return port;
    }

    private static Module module(String path) {
        String kind = path == null ? null
                : path.equals(System.getProperty("sim.urm500.port")) ? "urm500"
                : path.equals(System.getProperty("sim.st.port")) ? "st" : null;
        if (kind == null) {
            return null;
        }
        String key = kind + "|" + System.getProperty("sim." + kind + ".tags", "");
        synchronized (MODULES) {
            Object[] entry = MODULES.get(path);
            if (entry == null || !entry[0].equals(key)) {
                entry = new Object[]{key, kind.equals("st") ? new SimSt(SimTag.field("sim.st.tags"))
                        : new SimUrf520("NLS-URM500", "sim.urm500.tags")};
                MODULES.put(path, entry);
            }
            return (Module) entry[1];
        }
    }
}
