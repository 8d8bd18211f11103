package com.melnevik.gw1smarthome.data;

/**
 * Every field starts null; nothing here parses or checks them.
 */
public class Scene{

    public String id;//:场景id

    public String name; //:场景名称

    public String last;//:上次执行时间

    public String next;//:下次执行时间
    
}
