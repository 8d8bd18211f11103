/*
 * Reads and sets the on/off value that has index 0 and this object's instance. Writes are handed
 * as tasks to the app's global executor, and each task calls NetClient with the string "true" or
 * "false". Reads return the stored flag wrapped in a ValueBoolContext.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ValueID;
import com.melnevik.gw1smarthome.network.NetClient;

public class BinarySwitchCC extends CommandClass {
    public static class Index {
        public static final int BinarySwitch = 0;
    }

    @Override
    public ValueID getUICareValue() {
        synchronized (values) {
            for (ValueID value : values) {
                if ((value.index == Index.BinarySwitch) && (value.instance == this.getInstance())) {
                    return value;
                }
            }
        }
        return null;
    }

    public void setBinaryValue(boolean value) {
        synchronized (values) {
            for (final ValueID valueid : values) {
                // Every matching value gets its own task, so duplicate entries produce more than
                // one request.
                if ((valueid.index == Index.BinarySwitch) && (valueid.instance == this.getInstance())) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns the flag into "true" or "false", the same
                            // strings that changeBinaryValue sends.
                            NetClient.getInstance().setValue(valueid.home_id, valueid.value_id, String.valueOf(value));
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(runnable);
                }
            }
        }
    }

    public void changeBinaryValue() {
        synchronized (values) {
            for (final ValueID valueID : values) {
                if ((valueID.index == Index.BinarySwitch) && (valueID.instance == this.getInstance())) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // valueBool is read when the task runs, not when it is queued, so the
                            // request inverts whatever state is stored at that moment: true sends
                            // "false" and false sends "true".
                            NetClient.getInstance().setValue(valueID.home_id, valueID.value_id, valueID.valueBool ? "false" : "true");
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(runnable);
                }
            }
        }
    }

    public ValueBoolContext getBinaryValue() {
        synchronized (values) {
            for (ValueID valueID : values) {
                if ((valueID.index == Index.BinarySwitch) && (valueID.instance == this.getInstance())) {
                    return new ValueBoolContext(valueID.instance, valueID.label, valueID.valueBool);
                }
            }
        }
        // With no matching value, this returns an off reading with an empty label and this
        // instance instead of null.
        return new ValueBoolContext(getInstance(), "", false);
    }

    @Override
    public int getCommandClassId() {
        return 0x25;
    }
}
