/*
 * Only supplies the id 0x8E; everything else comes from CommandClass.
 */
package com.melnevik.gw1smarthome.cc;

public class AssociationMultiChannelCC extends CommandClass {
    @Override
    public int getCommandClassId() {
        return 0x8E;
    }
}
