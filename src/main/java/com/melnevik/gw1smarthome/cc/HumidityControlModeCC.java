package com.melnevik.gw1smarthome.cc;

public class HumidityControlModeCC extends CommandClass{
    /**
     * Returns the fixed id 0x6d; a value set through setCommandClassId is not returned here.
     */
    @Override
    public int getCommandClassId() {
        return 0x6d;
    }
}
