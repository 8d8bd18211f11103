package com.melnevik.gw1smarthome.data;

public class SceneAction {
    public int ED;

    public String value; //值

    public String valueId; //id

    public String content; //说明

    // the node id is the first of four "-"-separated parts of valueId
    public int getNodeId() {
        // split drops trailing empty parts, so "5-1--" yields two parts and returns 0. A
        // non-numeric first part makes parseInt throw NumberFormatException.
        String[] vs = valueId.split("-");
        if (vs.length != 4) {
            return 0;
        }
        return Integer.parseInt(vs[0]);
    }
}
