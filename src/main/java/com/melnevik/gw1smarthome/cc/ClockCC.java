/*
 * Reports 0x81 as its id, matching makeCC case 129 in CCfactory.
 */
package com.melnevik.gw1smarthome.cc;

public class ClockCC extends CommandClass {
    @Override
    public int getCommandClassId() {
        return 0x81;
    }
}
