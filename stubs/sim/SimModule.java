package sim;

import com.elmeno.uhf.lib.SerialNative;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in support: what the simulated UHF modules behind SerialNative share: the bytes of a command
 * not yet whole, and an inventory that runs on its own thread until it is stopped or the port closes.
 */
abstract class SimModule implements SerialNative.Module {
    protected final ByteArrayOutputStream in = new ByteArrayOutputStream();
    private volatile Thread inventory;

    @Override
    public synchronized void closed() {
        in.reset();
        inventory = null;
    }

    /** Runs round every 50 ms, holding the module's lock, until stopInventory. */
    protected void startInventory(Runnable round) {
        Thread t = new Thread(() -> {
            while (inventory == Thread.currentThread()) {
                synchronized (this) {
                    round.run();
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, getClass().getSimpleName() + " inventory");
        inventory = t;
        t.start();
    }

    protected void stopInventory() {
        inventory = null;
    }

    static boolean isZero(byte[] b) {
        for (byte x : b) {
            if (x != 0) {
                return false;
            }
        }
        return true;
    }
}
