/*
 * Holds the values reported for one command class of one instance, tagged with a home id, and lets
 * callers look them up by index or label, copy them, and add, remove or update them. Every access
 * to the value list here is synchronized on the list itself, and the subclass methods that iterate
 * it lock the same object. Values keep insertion order, so each lookup returns the first match.
 * getCommandClassName maps the stored numeric id to a localized string through the application
 * context. Subclasses override getCommandClassId and getUICareValue to fix their id and to choose
 * the value a screen shows.
 */
package com.melnevik.gw1smarthome.cc;

import android.content.Context;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ValueID;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 命令类基类
 */
public class CommandClass {
    //home id
    private String homeId;
    //多实例
    private int instance;
    //命令类id
    private int commandClassId;
    //命令类下所包含的值
    List<ValueID> values=new LinkedList<>();
    /**
     * 设置HOME id
     * @param homeId
     */
    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    /**
     * 获取homeid
     * @return home id
     */
    public String getHomeId() {
        return homeId;
    }

    /**
     * //设置多实例
     * @param instance
     */
    public void setInstance(int instance) {
        this.instance = instance;
    }

    /**
     * 获取多实例
     * @return
     */
    public int getInstance() {
        return instance;
    }

    /**
     * UI关心值
     * @return
     */
    public ValueID getUICareValue()
    {
        // Base rule: the first value whose index is 1 is the one shown, and subclasses replace
        // this rule. Returns null when no value has index 1.
        synchronized (values)
        {
            for (ValueID value:values)
            {
                if (value.index==1)
                    return value;
            }
            return null;
        }
    }
    /**
     * 根据索引值获命令类下的获取值
     * @param index 索引值
     * @return
     */
    public ValueID getValue(int index){
        // Linear scan in insertion order. When several instances share the index, the first one
        // added wins, and null means no match.
        synchronized (values) {
            for (ValueID valueID : values)
                if (valueID.index == index)
                    return valueID;
            return null;
        }
    }

    /**
     * 根据Label获取命令类下的值
     * @param label Label
     * @return
     */
    public ValueID getValue(String label){
        // Labels are compared case-sensitively with equals, and the first match is returned, or
        // null.
        synchronized (values) {
            for (ValueID valueID : values)
                if (valueID.label.equals(label))
                    return valueID;
            return null;
        }
    }

    /**
     * 获取命令类下的IDs
     * @return
     */
    public final List<ValueID> getValueIDs(){
        // Copies into a new ArrayList under the lock, so the caller can iterate the snapshot
        // without holding the lock, and later add or remove calls do not change it.
        List<ValueID> vlist=new ArrayList<>();
        synchronized (values) {
            vlist.addAll(values);
            return vlist;
        }
    }

    /**
     * Plain holders that carry one value with its instance, label and unit to callers. The boolean
     * variant has no unit, and the no-argument constructors leave fields at Java defaults (null,
     * 0, false).
     */
    public static class ValueStringContext{
        public int instance;
        public String title;
        public String value;
        public String unit;

        public ValueStringContext(int instance, String title, String value,String unit) {
            this.instance = instance;
            this.title = title;
            this.value = value;
            this.unit=unit;
        }

        public ValueStringContext() {
        }
    }
    public static class ValueIntContext{
        public int instance;
        public String title;
        public int value;
        public String unit;
        public ValueIntContext(int instance, String title, int value,String unit) {
            this.instance = instance;
            this.title = title;
            this.value = value;
            this.unit=unit;
        }

        public ValueIntContext() {
        }
    }
    public static class ValueFloatContext{
        public int instance;
        public String title;
        public float value;
        public String unit;

        public ValueFloatContext(int instance, String title, float value,String unit) {
            this.instance = instance;
            this.title = title;
            this.value = value;
            this.unit=unit;
        }

        public ValueFloatContext() {
        }
    }
    public static class ValueBoolContext{
        public int instance;
        public String title;
        public boolean value;

        public ValueBoolContext(int instance, String title, boolean value) {
            this.instance = instance;
            this.title = title;
            this.value = value;
        }
        public ValueBoolContext() {
        }
    }
    /**
     * 设置命令类ID
     * @param commandClassId 命令类ID
     */
    public void setCommandClassId(int commandClassId) {
        this.commandClassId = commandClassId;
    }

    /**
     * 获取命令类ID
     * @return
     */
    public int getCommandClassId() {
        return commandClassId;
    }

    /**
     *获取命令类的名字
     */
    public String getCommandClassName()
    {
        Context context= TsvAppContext.instance();
        // Switches on the stored field, so a subclass override of getCommandClassId does not change
        // the name.
        switch (commandClassId)
        {
            case 0x25:
                return context.getString(R.string.switch1);
            case 0x26:
                return context.getString(R.string.adjustable_switch);
            case 0x30:
                return context.getString(R.string.sensor);
            case 0x33:
                return context.getString(R.string.color);
            case 0x40:
                return context.getString(R.string.mode);
            case 0x43:
                return context.getString(R.string.target);
            case 0x44:
                return context.getString(R.string.fan_mode);
            case 0x5b:
                return context.getString(R.string.central_scene);
            case 0x62:
                return context.getString(R.string.door_lock);
            case 0x64:
                return context.getString(R.string.humidity_setvalue);
            case 0x6d:
                return context.getString(R.string.humidity_opmode);
            case 0x6e:
                return context.getString(R.string.humidity_opstate);
            case 0x6f:
                return context.getString(R.string.entry_control);
            case 0x71:
                return context.getString(R.string.alarm);
            case 0x80:
                return context.getString(R.string.battery);
            case 0x81:
                return context.getString(R.string.clock);
            // Ids without a mapped name fall back to their decimal number, so a stored id of 0x70
            // yields "112" and an id never set yields "0".
            default:
                return ""+commandClassId;
        }
    }

    /**
     * 添加值
     * @param valueID value ID
     */
    public void addValue(ValueID valueID){
        synchronized (values)
        {
            // A value whose value_id is already present is ignored, so the first object registered
            // for an id stays and later duplicates do not replace it.
            for (ValueID v:values){
                if (v.value_id.equals(valueID.value_id))
                    return;
            }
            values.add(valueID);
        }
    }

    /**
     * 删除值
     * @param instance 实例
     * @param index 索引值
     */
    public void removeValue(int instance,int index)
    {
        synchronized (values)
        {
            for (ValueID v:values){
                // Matches on instance and index, not on value_id, and removes only the first
                // match.
                if (v.instance==instance&&v.index==index) {
                    values.remove(v);
                    // The break is needed: removing from the LinkedList and then continuing the
                    // for-each would make the iterator throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * 改变值
     * @param rv
     * @return
     */
    public boolean changeValue(ValueID rv) {
        // Finds the stored value with the same value_id. Returns false when rv equals it or when
        // no stored value matches. Otherwise it hands rv to the stored object's changeValue
        // instead of replacing the list entry, and returns true.
        synchronized (values) {
            for (ValueID value:values) {
                if (value.value_id.equals(rv.value_id)) {
                    if (rv.equals(value))
                        return false;
                    value.changeValue(rv);
                    return true;
                }
            }
        }
        return false;
    }
    public String valueType(){
        // Reports the type of the first value added. An empty list yields the literal "invalid
        // type".
        synchronized (values) {
            if (values.size()>0)
                return values.get(0).type;
            return "invalid type";
        }
    }
}
