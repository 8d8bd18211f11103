/*
 * Node that forwards on/off reads and writes to the BinarySwitchCC entries in its inherited
 * command-class list, found by command-class id 0x25. Each method holds the list's lock while
 * scanning it.
 */
package com.melnevik.gw1smarthome.data.node;

import com.melnevik.gw1smarthome.cc.BinarySwitchCC;
import com.melnevik.gw1smarthome.cc.CommandClass;

public class BinarySwitchNode extends NodeInfo{

    public void setBinarySwitchValue(boolean value) {
        synchronized (commandClassList) {
            // The loop does not stop at the first match, so every entry with id 0x25 gets the
            // value.
            for (CommandClass cc : commandClassList) {
                if (cc.getCommandClassId() == 0x25) {
                    BinarySwitchCC binarySwitchCC = (BinarySwitchCC) cc;
                    binarySwitchCC.setBinaryValue(value);
                }
            }
        }
    }

    public void changeBinarySwitchValue() {
        synchronized (commandClassList) {
            for (CommandClass cc : commandClassList) {
                if (cc.getCommandClassId() == 0x25) {
                    BinarySwitchCC binarySwitchCC = (BinarySwitchCC) cc;
                    binarySwitchCC.changeBinaryValue();
                }
            }
        }
    }

    public CommandClass.ValueBoolContext getBinarySwitchValue() {
        synchronized (commandClassList) {
            for (CommandClass cc : commandClassList) {
                // Returns the first matching entry's value, or null when there is none, so callers
                // must check for null.
                if (cc.getCommandClassId() == 0x25&&cc instanceof BinarySwitchCC) {
                    BinarySwitchCC binarySwitchCC = (BinarySwitchCC) cc;
                    return binarySwitchCC.getBinaryValue();
                }
            }
            return null;
        }
    }
}
