/*
 * Pairs an AbstractTask with an int type for TaskDispatcher's queue: the type is the mode passed
 * to schedule, and the dispatcher's stop sentinel uses -1 with a null task. Both fields change
 * only through the setters, and toString joins two labels from z with them for log output.
 */
package cn.jpush.im.android.common;

import cn.jpush.im.android.tasks.AbstractTask;

public final class TaskItem {
    /**
     * Labels for toString: z[1] goes before the type, z[0] between the type and the task.
     */
    private static final String[] z;
    private AbstractTask task;
    private int type;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[2];
        String encoded = "";
        int state = -1;
        String[] result = strings;
        int index = 0;
        // Outer-loop state -1 writes slot 0, then state 0 writes slot 1 and assigns z.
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
                        // The key is chosen by the character position modulo 5; XOR with the same
                        // key restores the character.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 104;
                                break;
                            case 1:
                                key = 8;
                                break;
                            case 2:
                                key = 70;
                                break;
                            case 3:
                                key = 99;
                                break;
                            default:
                                key = 126;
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
                            z = result;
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

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setTask(AbstractTask task) {
        this.task = task;
    }

    public final AbstractTask getTask() {
        return this.task;
    }

    /**
     * The task is appended through its own toString, and a null task prints as "null".
     */
    public final String toString() {
        return new StringBuilder(z[1]).append(this.type).append(z[0]).append(this.task).toString();
    }
}
