/*
 * Level-switch node whose methods find entries with command-class id 0x26 in the inherited
 * command-class list and delegate to them as SwitchMultiLevelCC. The readers return the first
 * match, or a fixed fallback when nothing matches. The writers, start calls and stop call act on
 * every match. Each scan holds the list's lock, so the list is not walked while another holder of
 * that lock changes it.
 */
package com.melnevik.gw1smarthome.data.node;

import com.melnevik.gw1smarthome.cc.CommandClass;
import com.melnevik.gw1smarthome.cc.SwitchMultiLevelCC;

public class MultilevelNode extends NodeInfo {

    public int getMultilevelSwitchValue() {
        synchronized (commandClassList) {
            for (CommandClass cc : commandClassList) {
                if (cc.getCommandClassId() == 0x26) {
                    // Only this reader checks the type before casting; -1 means no
                    // SwitchMultiLevelCC was found.
                    if(cc instanceof SwitchMultiLevelCC) {
                        SwitchMultiLevelCC switchMultiLevelCC = (SwitchMultiLevelCC) cc;
                        return switchMultiLevelCC.getLevelValue();
                    }
                }
            }
            return -1;
        }
    }

    public String getMultilevelSwitchUnit() {
        synchronized (commandClassList) {
            for (CommandClass cc : commandClassList) {
                if (cc.getCommandClassId() == 0x26) {
                    SwitchMultiLevelCC switchMultiLevelCC = (SwitchMultiLevelCC) cc;
                    return switchMultiLevelCC.getUnit();
                }
            }
            // Fallbacks when nothing matches: an empty unit here, and 100 as the maximum below.
            return "";
        }
    }
    public int getMultilevelSwitchMax() {
        synchronized (commandClassList) {
            for (CommandClass cc : commandClassList) {
                if (cc.getCommandClassId() == 0x26) {
                    SwitchMultiLevelCC switchMultiLevelCC = (SwitchMultiLevelCC) cc;
                    return switchMultiLevelCC.getMax();
                }
            }
            return 100;
        }
    }

    /**
     * Sets the same level on every matching entry; nothing happens when none exists.
     */
    public void setMultiLevelSwitchValue(int value) {
        synchronized (commandClassList) {
            for (CommandClass cc : commandClassList) {
                if (cc.getCommandClassId() == 0x26) {
                    SwitchMultiLevelCC switchMultiLevelCC = (SwitchMultiLevelCC) cc;
                    switchMultiLevelCC.setLevel(value);
                }
            }
        }
    }

    /**
     * Ignore-start-level and a duration of 3 are set before startChangeUp, so they are in place
     * when the change begins; the downward change below uses duration 0 instead.
     */
    public void startMultiLevelChangeUp(){
        synchronized (commandClassList) {
            for (CommandClass cc : commandClassList) {
                if (cc.getCommandClassId() == 0x26) {
                    SwitchMultiLevelCC switchMultiLevelCC = (SwitchMultiLevelCC) cc;
                    switchMultiLevelCC.setIgnoreStartLevel();
                    switchMultiLevelCC.setDuration(3);
                    switchMultiLevelCC.startChangeUp();
                }
            }
        }
    }

    public void startMultiLevelChangeDown(){
        synchronized (commandClassList) {
            for (CommandClass cc : commandClassList) {
                if (cc.getCommandClassId() == 0x26) {
                    SwitchMultiLevelCC switchMultiLevelCC = (SwitchMultiLevelCC) cc;
                    switchMultiLevelCC.setIgnoreStartLevel();
                    switchMultiLevelCC.setDuration(0);
                    switchMultiLevelCC.startChangeDown();
                }
            }
        }
    }
    /**
     * Calls stopLevelChange on each matching entry, ending a change begun by the start methods.
     */
    public void stopMultiLevelChange(){
        synchronized (commandClassList) {
            for (CommandClass cc : commandClassList) {
                if (cc.getCommandClassId() == 0x26) {
                    SwitchMultiLevelCC switchMultiLevelCC = (SwitchMultiLevelCC) cc;
                    switchMultiLevelCC.stopLevelChange();
                }
            }
        }
    }
}
