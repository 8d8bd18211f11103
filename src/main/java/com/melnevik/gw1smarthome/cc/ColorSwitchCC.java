/*
 * Reports 0x33 as its id, matching makeCC case 51 in CCfactory.
 */
package com.melnevik.gw1smarthome.cc;

public class ColorSwitchCC extends CommandClass {


    @Override
    public int getCommandClassId() {
        return 0x33;
    }
}
