/*
 * Reports 0x85 as its id, matching makeCC case 133 in CCfactory.
 */
package com.melnevik.gw1smarthome.cc;

public class AssociationCC extends CommandClass {
    @Override
    public int getCommandClassId() {
        return 0x85;
    }
}
