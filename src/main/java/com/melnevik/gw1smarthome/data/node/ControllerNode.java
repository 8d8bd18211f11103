package com.melnevik.gw1smarthome.data.node;

/**
 * Adds nothing to NodeInfo; NodeFactory builds it for product types 0x01, 0x11, 0x12 and 0x14.
 */
public class ControllerNode extends NodeInfo{
}
