/*
 * Floor name plus its room names; both start empty, not null.
 */
package com.melnevik.gw1smarthome.data;

import java.util.ArrayList;
import java.util.List;

public class Floor {

    public String  floorName = ""; //楼层名字

    public List<String> roomList = new ArrayList<String>(); //房间名字
}
