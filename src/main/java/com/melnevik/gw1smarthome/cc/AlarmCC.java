/*
 * Reads alarm values from the inherited values collection, always under its lock. Index names 0 to
 * 2 are fixed entries, while per-event entries use index = event type + 3, so getAlarmValue,
 * getAlarmTypes and getAlarmTypeValues all read the same range above 3. changeValue replaces the
 * matching stored value only when it differs.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.globalConstant.ValueID;

import java.util.ArrayList;
import java.util.List;

public class AlarmCC extends CommandClass {
    // 获取当前的报警类型值
    public int getAlarmType(){
        synchronized (values) {
            for( ValueID vid : values ) {
                // Returns the first value with index 0, or 0 when none exists, which a caller
                // cannot tell apart from a stored 0.
                if( vid.index == Index.AlarmIndex_Type) {
                    return vid.valueByte;
                }
            }
            return 0;
        }
    }
    // 获取当前的事件的报警状态
    public int getAlarmValue(int index){
        synchronized (values) {
            // Only event types above Alarm_General are looked up, so 0 or a negative index returns
            // 0 without a search. Example: Alarm_Smoke (1) reads the value at index 4.
            if(index > AlarmTypeIndex.Alarm_General) {
                for (ValueID vid : values) {
                    if (vid.index == index + 3) {
                        return vid.valueByte;
                    }
                }
            }
            return 0;
        }
    }
    @Override
    public boolean changeValue(ValueID valueID) {
        synchronized(values)
        {
            for(ValueID vid:values)
            {
                // Values are matched by value_id, and a full equals then decides whether anything
                // changed, so an identical report returns false and leaves vid untouched.
                if(vid.value_id.equals(valueID.value_id))
                {
                    if (valueID.equals(vid)) {
                        return false;
                    } else {
                        vid.changeValue(valueID);
                        return true;
                    }
                }
            }
        }
        // No stored value has this id, so nothing is added and false is returned.
        return false;
    }
    // 报警的类型
    static class AlarmTypeIndex {
        static final int Alarm_General = 0;
        static final int Alarm_Smoke = 1;
        static final int Alarm_CarbonMonoxide = 2;
        static final int Alarm_CarbonDioxide = 3;
        static final int Alarm_Heat = 4;
        static final int Alarm_Flood = 5;
        static final int Alarm_Access_Control = 6;
        static final int Alarm_Burglar = 7;
        static final int Alarm_Power_Management = 8;
        static final int Alarm_System = 9;
        static final int Alarm_Emergency = 10;
        static final int Alarm_Clock = 11;
        static final int Alarm_Appliance = 12;
        static final int Alarm_HomeHealth = 13;
        static final int Alarm_Count = 14;
    }
    // 报警值状态
    @SuppressWarnings("unused")
    static class Index {
        static final int AlarmIndex_Type = 0;
        static final int AlarmIndex_Level = 1;
        static final int AlarmIndex_SourceNodeId = 2;
        //dynamic instances
    }
    // 获取报警的类型, 如温度特别高,风暴警报等.
    public List<String> getAlarmTypes()
    {
        List<String> listTypeList = new ArrayList<>();
        synchronized (values) {
            for (ValueID vid : values) {
                // Index 4 is the first per-event slot (Alarm_Smoke + 3), so this skips the fixed
                // entries and index 3.
                if (vid.index > 3) {
                    listTypeList.add(vid.label);
                }
            }
        }
        return listTypeList;
    }
    public List<ValueID> getAlarmTypeValues() {
        List<ValueID> listTypeList = new ArrayList<>();
        synchronized (values) {
            for (ValueID vid : values) {
                // The list is built under the lock but holds the stored ValueID objects
                // themselves, so later changes to them are visible to the caller.
                if(vid.index > 3) {
                    listTypeList.add(vid);
                }
            }
        }
        return listTypeList;
    }

    @Override
    public int getCommandClassId() {
        return 0x71;
    }
}
