package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.globalConstant.ValueID;

public class MultiInstanceCC extends CommandClass {
    public int getInstanceNumber()
    {
        synchronized (values)
        {
            for (ValueID value:values) {
                return 1;
            }
            return 1;
        }
    }

    /**
     * Returns the fixed id 0x60 and ignores any id stored through setComandClassId.
     */
    @Override
    public int getComandClassId() {
        return 0x60;
    }
}
