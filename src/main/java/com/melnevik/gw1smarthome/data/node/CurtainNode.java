/*
 * Node whose level handling all comes unchanged from MultilevelNode.
 */
package com.melnevik.gw1smarthome.data.node;

public class CurtainNode extends MultilevelNode {
}
