package com.melnevik.gw1smarthome.data.node;

/**
 * Adds nothing to NodeInfo; NodeFactory builds it for the controller and the scene switches.
 */
public class ControllerNode extends NodeInfo{
}
