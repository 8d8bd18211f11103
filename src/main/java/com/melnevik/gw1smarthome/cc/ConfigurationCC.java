/*
 * Command class with a fixed id of 0x70 that exposes its stored value list directly.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.globalConstant.ValueID;

import java.util.List;

public class ConfigurationCC extends CommandClass {
    public final List<ValueID> getValues()
    {
        // Returns the same list object the base class locks on, not a snapshot like getValueIDs.
        return this.values;
    }
    @Override
    public int getCommandClassId() {
        return 0x70;
    }
}
