package com.melnevik.gw1smarthome.cc;

public class ControllerReplicationCC extends CommandClass {

    /**
     * Returns the fixed id 0x21; a value set through setCommandClassId is not returned here.
     */
    @Override
    public int getCommandClassId() {
        return 0x21;
    }
}
