package com.melnevik.gw1smarthome.cc;

public class MultiInstanceCC extends CommandClass {
    public int getInstanceNumber()
    {
        return 1;
    }

    /**
     * Returns the fixed id 0x60 and ignores any id stored through setCommandClassId.
     */
    @Override
    public int getCommandClassId() {
        return 0x60;
    }
}
