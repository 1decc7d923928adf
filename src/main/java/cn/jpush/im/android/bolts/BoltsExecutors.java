/*
 * Provides one process-wide pair of executors: a cached thread pool for background work, and an
 * executor that runs each command inline on the calling thread. The static initializer fills the
 * string table z and only then creates the single INSTANCE, because the constructor reads z to
 * choose which pool to build from a system property. The inline executor counts its nesting depth
 * on each thread. Once the depth passes 15 it hands commands to the background pool, so long
 * chains of inline continuations cannot keep growing the stack.
 */
package cn.jpush.im.android.bolts;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class BoltsExecutors {
    /**
     * String table read by the constructor: z[1] is a system property name, and z[0] is a
     * substring looked for in that property's lowercased value.
     */
    private static final String[] z;
    /**
     * Built once during class initialization; both static getters read it.
     */
    private static final BoltsExecutors INSTANCE;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[2];
        String encoded = "";
        int state = -1;
        String[] result = strings;
        int index = 0;
        // Each pass of this outer loop turns one encoded string into an interned table entry:
        // state -1 writes slot 0, then state 0 writes slot 1 and ends the loop.
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int done;
            if (length <= 1) {
                pos = 0;
                done = 0;
            } else {
                pos = 0;
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key cycles with the character position modulo 5, so positions 0, 5,
                        // 10 and so on share one key; XOR with the same key reverses itself.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 76;
                                break;
                            case 1:
                                key = 82;
                                break;
                            case 2:
                                key = 39;
                                break;
                            case 3:
                                key = 91;
                                break;
                            default:
                                key = 1;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    done = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            strings[index] = value;
                            // z is published before INSTANCE is constructed because the
                            // constructor reads z[0] and z[1]; swapping these two lines would hand
                            // it a null table.
                            z = result;
                            INSTANCE = new BoltsExecutors();
                            break decode;
                        default:
                            strings[index] = value;
                            encoded = "";
                            index = 1;
                            strings = result;
                            state = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    /**
     * Executor that runs each command synchronously on the caller's thread, with a per-thread
     * guard against runaway nesting.
     */
    private static final class ImmediateExecutor implements Executor {
        /**
         * Per-thread count of execute calls currently on this thread's stack; a missing entry
         * means zero.
         */
        private ThreadLocal<Integer> depth;

        private ImmediateExecutor() {
            this.depth = new ThreadLocal<>();
        }

        ImmediateExecutor(byte b) {
            this();
        }

        /**
         * Treats a missing entry as zero. When the count returns to zero the entry is removed
         * rather than stored, so an idle thread keeps no ThreadLocal value.
         */
        private int decrementDepth() {
            Integer val = this.depth.get();
            if (val == null) {
                val = Integer.valueOf(0);
            }
            int i = val - 1;
            if (i == 0) {
                this.depth.remove();
            } else {
                this.depth.set(i);
            }
            return i;
        }

        /**
         * Example of the depth rule: a continuation that schedules another through this executor
         * nests one level deeper each time. Depths 1 to 15 run inline; the 16th command goes to
         * the background pool and execute returns at once, which unwinds the stack.
         */
        public final void execute(Runnable command) {
            Integer val = this.depth.get();
            if (val == null) {
                val = Integer.valueOf(0);
            }
            int i = val + 1;
            this.depth.set(Integer.valueOf(i));
            try {
                if (i <= 15) {
                    command.run();
                } else {
                    BoltsExecutors.getBackgroundExecutor().execute(command);
                }
            } finally {
                // Runs in finally so the depth is restored even when the command throws.
                decrementDepth();
            }
        }
    }

    private final ExecutorService executorService;
    private final Executor immediateExecutor;

    /**
     * Uses the standard Java cached pool when the property is missing or does not contain z[0] (a
     * null property counts as no match); otherwise it uses the pool from AndroidExecutors.
     */
    private BoltsExecutors() {
        ExecutorService cachedThreadPool;
        String property = System.getProperty(z[1]);
        if (property != null ? !property.toLowerCase(Locale.US).contains(z[0]) : true) {
            cachedThreadPool = Executors.newCachedThreadPool();
        } else {
            cachedThreadPool = AndroidExecutors.newCachedThreadPool();
        }
        this.executorService = cachedThreadPool;
        // The byte argument only selects the package-visible constructor.
        this.immediateExecutor = new ImmediateExecutor((byte) 0);
    }

    public static ExecutorService getBackgroundExecutor() {
        return INSTANCE.executorService;
    }

    static Executor getImmediateExecutor() {
        return INSTANCE.immediateExecutor;
    }
}
