package com.melnevik.gw1smarthome.cc;

public class HumidityControlSetPointCC extends CommandClass {
    /**
     * Returns the fixed id 0x64; a value set through setComandClassId is not returned here.
     */
    @Override
    public int getComandClassId() {
        return 0x64;
    }
}
