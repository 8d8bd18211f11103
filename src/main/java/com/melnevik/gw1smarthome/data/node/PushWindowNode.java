/*
 * Declares a MultilevelNode subtype with no members of its own.
 */
package com.melnevik.gw1smarthome.data.node;

public class PushWindowNode extends MultilevelNode {
}
