/*
 * Scene name with its actions; the action list starts empty.
 */
package com.melnevik.gw1smarthome.data;

import java.util.ArrayList;
import java.util.List;

public class SceneControlResult {
    public String name; //情景名字

    public List<SceneAction> actions = new ArrayList<>(); //情景的action
}
