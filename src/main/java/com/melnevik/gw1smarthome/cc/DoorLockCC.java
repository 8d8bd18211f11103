/*
 * Lock command class with a fixed id of 0x62 that reads the lock state from the value at index 0
 * belonging to its own instance.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.globalConstant.ValueID;

public class DoorLockCC extends CommandClass{
    public ValueBoolContext getLock()
    {
        synchronized (values)
        {
            for (ValueID vid:values)
            {
                if (vid.index==0&&vid.instance==getInstance())
                    return new ValueBoolContext(vid.instance,vid.label,vid.valueBool);
            }
        }
        // With no match, the result has this instance, an empty title and false.
        return new ValueBoolContext(getInstance(),"",false);
    }
    @Override
    public int getCommandClassId() {
        return 0x62;
    }
}
