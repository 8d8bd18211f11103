/*
 * Multilevel switch command class with a fixed id of 0x26 that reads the level value and issues
 * level, duration and level-change commands. Readers scan the list under its lock for the value at
 * the level index and fall back to fixed defaults when there is none. Each setter finds every
 * value with the chosen index and posts one Runnable per match to the application's global
 * executor, which calls NetClient.setValue with that value's home id, value id and a string
 * payload. The network call therefore runs later on an executor thread, after the lock is
 * released, and no setter reports success or failure.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ConstantValue;
import com.melnevik.gw1smarthome.globalConstant.ValueID;
import com.melnevik.gw1smarthome.network.NetClient;

import java.util.ArrayList;
import java.util.List;

public class SwitchMultiLevelCC extends CommandClass {

    /**
     * Returns the raw valueByte of the first level value, or -1 when there is none, which a caller
     * can tell apart from a level of 0.
     */
    public int getLevelValue()
    {
        synchronized (values){
            for (ValueID value:values) {
                if (value.getIndex() == ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Level.getIndex()) {
                    return value.valueByte;
                }
            }
        }
        return -1;
    }

    @Override
    public ValueID getUICareValue() {
        synchronized (values)
        {
            for (ValueID vid:values)
            {
                if (vid.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Level.getIndex()){
                    return vid;
                }
            }
            return null;
        }
    }

    /**
     * Collects one entry per level value in insertion order, each with its own instance, label,
     * unit and getValueInt result.
     */
    public List<ValueIntContext> getLevelValues() {
        List<ValueIntContext> list=new ArrayList<>();
        synchronized (values)
        {
            for (ValueID vid:values)
            {
                if (vid.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Level.getIndex()){
                    ValueIntContext vic=new ValueIntContext();
                    vic.title=vid.label;
                    vic.value= vid.getValueInt();
                    vic.unit=vid.units;
                    vic.instance=vid.instance;
                    list.add(vic);
                }
            }
            return list;
        }
    }
    public String getUnit()
    {
        synchronized (values){
            for (ValueID value:values) {
                if (value.getIndex() == ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Level.getIndex()) {
                    // A null unit is returned as an empty string.
                    return value.units==null?"":value.units;
                }
            }
        }
        return "";
    }
    public int getMax(){
        synchronized (values)
        {
            for (ValueID vid:values)
            {
                if (vid.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Level.getIndex()){
                    return vid.max;
                }
            }
            // The defaults of 100 for max and 0 for min apply only when no level value exists. A
            // level value's own max and min are returned as stored.
            return 100;
        }
    }
    public int getMin(){
        synchronized (values)
        {
            for (ValueID vid:values)
            {
                if (vid.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Level.getIndex()){
                    return vid.min;
                }
            }
            return 0;
        }
    }
    public void setLevel(final int value)
    {
        synchronized (values)
        {
            for (final ValueID valueId:values)
            {
                if (valueId.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Level.getIndex())
                {
                    // The anonymous Runnable captures the final valueId and value. The level is
                    // sent as decimal text, so 55 goes out as "55", and a value outside getMin to
                    // getMax is passed on unchanged.
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            NetClient.getInstance().setValue(valueId.home_id,valueId.value_id,""+value);
                        }
                    };
                    // Execution is handed to the shared executor, so the caller does not wait for
                    // the network call.
                    TsvAppContext.instance().globalExecutorService.execute(r);
                }
            }
        }
    }
    /**
     * Sends the text "true" to the ignore-start-level value.
     */
    public void setIgnoreStartLevel(){
        synchronized (values)
        {
            for (final ValueID valueId:values)
            {
                if (valueId.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_IgnoreStartLevel.getIndex())
                {
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            NetClient.getInstance().setValue(valueId.home_id,valueId.value_id,"true");
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(r);
                }
            }
        }
    }
    /**
     * The duration goes out as decimal text, so 3 becomes "3".
     */
    public void setDuration(final int duration)
    {
        synchronized (values)
        {
            for (final ValueID valueId:values)
            {
                if (valueId.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Duration.getIndex())
                {
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            NetClient.getInstance().setValue(valueId.home_id,valueId.value_id,""+duration);
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(r);
                }
            }
        }
    }
    /**
     * Sends "true" to the bright-index value, and startChangeDown does the same for the dim-index
     * value.
     */
    public void startChangeUp(){
        synchronized (values)
        {
            for (final ValueID valueId:values)
            {
                if (valueId.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Bright.getIndex())
                {
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            NetClient.getInstance().setValue(valueId.home_id,valueId.value_id,"true");
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(r);
                }
            }
        }
    }
    public void startChangeDown(){
        synchronized (values)
        {
            for (final ValueID valueId:values)
            {
                if (valueId.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Dim.getIndex())
                {
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            NetClient.getInstance().setValue(valueId.home_id,valueId.value_id,"true");
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(r);
                }
            }
        }
    }
    /**
     * Sends "false" to the dim-index value; the bright-index value is not written.
     */
    public void stopLevelChange()
    {
        synchronized (values)
        {
            for (final ValueID valueId:values)
            {
                if (valueId.getIndex()==ConstantValue.SwitchMultiLevelIndex.SwitchMultilevelIndex_Dim.getIndex())
                {
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            NetClient.getInstance().setValue(valueId.home_id,valueId.value_id,"false");
                        }
                    };
                    TsvAppContext.instance().globalExecutorService.execute(r);
                }
            }
        }
    }
    @Override
    public int getCommandClassId() {
        return 0x26;
    }
}
