/*
 * Finds the battery level as the value at index 0, for any instance, under the values lock.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.globalConstant.ValueID;

public class BatteryCC extends CommandClass {

    @Override
    public ValueID getUICareValue() {
        synchronized(values)
        {
            for(ValueID value:values)
            {
                // Unlike the switch and sensor classes, this does not compare the instance, so the
                // first index-0 value wins.
                if(value.index == Index.BatteryLevel)
                {
                    return value;
                }
            }
        }
        return null;
    }
    public int getBatteryValue()
    {
        synchronized (values)
        {
            for (ValueID value:values)
            {
                if(value.index == Index.BatteryLevel)
                {
                    return value.valueByte;
                }
            }
        }
        // -1 marks a missing level, which keeps it distinct from a real reading of 0.
        return -1;
    }
    static class Index{
        static final int BatteryLevel = 0;
    }

    @Override
    public int getCommandClassId() {
        return 0x80;
    }
}
