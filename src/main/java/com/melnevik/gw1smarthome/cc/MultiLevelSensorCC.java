/*
 * Multilevel sensor command class with a fixed id of 0x31 that turns stored decimal strings into
 * floats. Each getter scans the list under its lock for the first value whose index equals a
 * sensor type index, such as the temperature or luminance index, and parses valueDecimal. A
 * missing value, a null decimal and an unparsable string all yield 0, so 0 cannot tell a real
 * reading from no reading. The unit getters return an empty string when no value matches.
 */
package com.melnevik.gw1smarthome.cc;

import com.melnevik.gw1smarthome.globalConstant.ConstantValue;
import com.melnevik.gw1smarthome.globalConstant.ValueID;

import java.util.ArrayList;
import java.util.List;

public class MultiLevelSensorCC extends CommandClass {
    public float getTemperature()
    {
        synchronized (values){
            for (ValueID value:values) {
                if (value.index== ConstantValue.SensorTypeIndex.SensorType_Temperature.getIndex()) {
                    // Example: "21.5" gives 21.5f, while "n/a" makes parseFloat throw
                    // NumberFormatException and the method returns 0.
                    if (value.valueDecimal != null){
                        try {
                            return Float.parseFloat(value.valueDecimal);
                        }catch (Exception e){
                            return 0;
                        }
                    }
                    return 0;
                }
            }
        }
        return 0;
    }
    public String getTemperatureUnit(){
        synchronized (values){
            for (ValueID value:values) {
                if (value.index== ConstantValue.SensorTypeIndex.SensorType_Temperature.getIndex()) {
                    // Returns the units field as stored, which can be null. Only the no-match case
                    // gives an empty string.
                    return value.units;
                }
            }
        }
        return "";
    }
    public float getLuminance()
    {
        synchronized (values){
            for (ValueID value:values) {
                if (value.index== ConstantValue.SensorTypeIndex.SensorType_Luminance.getIndex()) {
                    if (value.valueDecimal != null){
                        try {
                            return Float.parseFloat(value.valueDecimal);
                        }catch (Exception e){
                            return 0;
                        }
                    }
                    return 0;
                }
            }
        }
        return 0;
    }
    public float getValueByType(int type)
    {
        synchronized (values){
            for (ValueID value:values) {
                // type is compared with the value index, so callers pass a sensor type index like
                // the ones getTemperature and getLuminance use.
                if (value.index== type) {
                    if (value.valueDecimal != null){
                        try {
                            return Float.parseFloat(value.valueDecimal);
                        }catch (Exception e){
                            return 0;
                        }
                    }
                    return 0;
                }
            }
        }
        return 0;
    }
    public String getUnitByType(int type)
    {
        synchronized (values){
            for (ValueID value:values) {
                if (value.index== type) {
                    if (value.units!= null){
                        try {
                            return value.units;
                        }catch (Exception e){
                            return "";
                        }
                    }
                    return "";
                }
            }
        }
        return "";
    }
    public List<ValueFloatContext> getValues(){
        List<ValueFloatContext> list=new ArrayList<>();
        synchronized (values)
        {
            for(ValueID vid:values)
            {
                ValueFloatContext fvc=new ValueFloatContext();
                fvc.instance=vid.instance;
                fvc.title=vid.label;
                try {
                    // Unlike the getters, this lists every value regardless of index. A null or
                    // unparsable decimal is caught (parseFloat throws NullPointerException for
                    // null), and value stays at 0.0f after the stack trace is printed.
                    fvc.value = Float.parseFloat(vid.valueDecimal);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                fvc.unit=vid.units;
                list.add(fvc);
            }
            return list;
        }
    }
    @Override
    public int getCommandClassId() {
        return 0x31;
    }
}
