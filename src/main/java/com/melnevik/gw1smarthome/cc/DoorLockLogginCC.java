package com.melnevik.gw1smarthome.cc;

public class DoorLockLogginCC extends CommandClass{

    /**
     * Returns the fixed id 0x4c; a value set through setCommandClassId is not returned here.
     */
    @Override
    public int getCommandClassId() {
        return 0x4c;
    }
}
