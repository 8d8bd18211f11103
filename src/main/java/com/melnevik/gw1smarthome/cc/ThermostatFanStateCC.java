package com.melnevik.gw1smarthome.cc;

public class ThermostatFanStateCC extends CommandClass {
    /**
     * Returns the fixed id 0x45, independent of setCommandClassId.
     */
    @Override
    public int getCommandClassId() {
        return 0x45;
    }
    static class Index{
        static final int FanState=0x00;
    }
}
