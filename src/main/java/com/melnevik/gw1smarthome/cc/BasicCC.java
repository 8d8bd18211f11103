/*
 * Only supplies the id 0x20; all other behaviour comes from CommandClass.
 */
package com.melnevik.gw1smarthome.cc;

public class BasicCC extends CommandClass {
    @Override
    public int getCommandClassId() {
        return 0x20;
    }
}
