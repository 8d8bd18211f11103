/*
 * Holds one device value: identity fields, metadata such as genre, units and range, and typed
 * slots of which only the one named by type is used. Raw text arrives in valueStr, and
 * dealValueStr converts it into that slot. The getters, equals and changeValue then read or copy
 * the same slot. value_id carries command class, instance and index as dash-separated parts. type
 * must be set first, since switching on a null String throws NullPointerException.
 */
package com.melnevik.gw1smarthome.globalConstant;

import android.util.Base64;

import com.melnevik.gw1smarthome.jsonparser.JsonValueID;
import com.melnevik.gw1smarthome.tools.LanguageTrans;

import java.util.ArrayList;
import java.util.List;

public class ValueID {
    /**
     * The switches below match these exact strings, so any other spelling falls to the default
     * branch.
     */
    public static class ValueTypes{
        public static final String TYPE_BOOL = "bool";
        public static final String TYPE_BYTE = "byte";
        public static final String TYPE_SHORT = "short";
        public static final String TYPE_INT = "int";
        public static final String TYPE_DEC = "decimal";
        public static final String TYPE_LIST = "list";
        public static final String TYPE_STRING = "string";
        public static final String TYPE_BUTTON = "button";
        public static final String TYPE_SCH = "schedule";
        public static final String TYPE_RAW = "raw";
        public static final String TYPE_INVALID = "invalid type";
    }
    public static class GenreNames{
        public static final String GENRE_USER = "user";
        public static final String GENRE_CONFIG = "config";
        public static final String GENRE_SYSTEM = "system";
        public static final String GENRE_INVALID = "invalid";
        public static final String GENRE_BASIC = "basic";
    }

    public String home_id;
    public int node_id;
    public String value_id;
    public int class_id;
    public String type;
    public String genre;
    public String help;
    public String label;
    public String units;
    public boolean read_only;
    public boolean write_only;
    public List<String> values = new ArrayList<>();
    public int min;
    public int max;
    public boolean is_polled;

    public boolean valueBool;
    public int valueInt;
    public int valueByte;
    public int valueShort;
    public byte[] valueRaw;
    public String valueDecimal;
    /**
     * valueStr is the unparsed input to dealValueStr and also the live value for list types;
     * valueString is the parsed slot for string types.
     */
    public String valueStr;
    public String valueString;

    /**
     * Byte width: 2 for short, 4 for int, and 1 for every other type, including decimal, string
     * and raw.
     */
    public int getValueSize(){
        int size = 1;//bool, byte
        switch(type){
            case ValueID.ValueTypes.TYPE_SHORT:
                size = 2;
                break;
            case ValueID.ValueTypes.TYPE_INT:
                size = 4;
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * Widens a short or byte slot to int; other types give 0, as do numeric types before
     * dealValueStr runs.
     */
    public int getValueInt(){
        int intVal = 0;
        switch(type){
            case ValueID.ValueTypes.TYPE_INT:
                intVal = valueInt;
                break;
            case ValueID.ValueTypes.TYPE_SHORT:
                intVal = valueShort;
                break;
            case ValueID.ValueTypes.TYPE_BYTE:
                intVal = valueByte;
                break;
            default:
                break;
        }
        return intVal;
    }

    /**
     * Uses string concatenation, so a null decimal or string slot becomes "null". List values pass
     * through LanguageTrans.get; raw, button, schedule and invalid types give "".
     */
    public String getValueAsString(){
        String val = "";
        switch(type){
            case ValueID.ValueTypes.TYPE_INT:
                val += valueInt;
                break;
            case ValueID.ValueTypes.TYPE_SHORT:
                val += valueShort;
                break;
            case ValueID.ValueTypes.TYPE_BYTE:
                val += valueByte;
                break;
            case ValueID.ValueTypes.TYPE_BOOL:
                val += valueBool;
                break;
            case ValueID.ValueTypes.TYPE_DEC:
                val += valueDecimal;
                break;
            case ValueID.ValueTypes.TYPE_LIST:
                val += LanguageTrans.get(valueStr);
                break;
            case ValueID.ValueTypes.TYPE_STRING:
                val += valueString;
                break;
            default:
                break;
        }
        return val;
    }

    /**
     * Call after type and valueStr are set and before the typed getters; it fills one slot and
     * leaves the others untouched. Boolean.valueOf is true only for "true" in any case, so "1"
     * gives false.
     */
    public void dealValueStr(){
        switch(type){
            case ValueID.ValueTypes.TYPE_BOOL:
                valueBool = Boolean.valueOf(valueStr);
                break;
            case ValueID.ValueTypes.TYPE_BYTE:
                // Integer.parseInt throws NumberFormatException for empty or non-integer text such
                // as "12.5".
                valueByte = Integer.parseInt(valueStr);
                break;
            case ValueID.ValueTypes.TYPE_SHORT:
                valueShort = Integer.parseInt(valueStr);
                break;
            case ValueID.ValueTypes.TYPE_INT:
                valueInt = Integer.parseInt(valueStr);
                break;
            case ValueID.ValueTypes.TYPE_DEC:
                valueDecimal = valueStr;
                break;
            case ValueID.ValueTypes.TYPE_RAW:
                // Base64.decode throws IllegalArgumentException on bad padding.
                valueRaw = Base64.decode(valueStr, Base64.DEFAULT);
                break;
            // List values stay in valueStr, which the list branches elsewhere read directly.
            case ValueID.ValueTypes.TYPE_LIST:
            case ValueID.ValueTypes.TYPE_SCH:
            case ValueID.ValueTypes.TYPE_BUTTON:
                break;
            case ValueID.ValueTypes.TYPE_STRING:
                valueString = valueStr;
                break;
            case ValueID.ValueTypes.TYPE_INVALID:
                break;
            default:
                break;
        }
    }

    /**
     * Needs exactly four dash-separated parts, else returns 0; "a-38-1-0" yields 38. String.split
     * drops trailing empty parts, so "a-38-1-" has three and gives 0.
     */
    public int getCommandClassId(){
        String[] parts = this.value_id.split("-");
        if(parts.length != 4){
            return 0;
        }
        return Integer.parseInt(parts[1]);
    }
    public int instance;
    /**
     * Also caches the result in instance, which keeps its old value when 0 is returned for a
     * malformed id.
     */
    public int getInstance(){
        String[] parts = this.value_id.split("-");
        if(parts.length != 4){
            return 0;
        }
        instance = Integer.parseInt(parts[2]);
        return instance;
    }
    public int index;
    public int getIndex(){
        String[] parts = this.value_id.split("-");
        if(parts.length != 4){
            return 0;
        }
        index = Integer.parseInt(parts[3]);
        return index;
    }

    /**
     * Throws NullPointerException if genre was never set.
     */
    public boolean isUserCare(){
        return genre.equals(ValueID.GenreNames.GENRE_USER);
    }

    /**
     * Null input returns null without calling the parser.
     */
    public static ValueID fromJson(String json) {
        ValueID valueId = null;
        if (json != null){
            valueId = JsonValueID.getValueIdFromJson(json);
        }
        return valueId;
    }

    /**
     * True only when value_id matches and the slot for this object's type holds the same value;
     * raw, button, schedule and invalid types give false. This overloads equals(Object) rather
     * than overriding it, so collection lookups do not call it.
     */
    public boolean equals(ValueID valueId){
        boolean isEqual = false;
        if (this.value_id.equals(valueId.value_id)){
            switch(this.type){
                case ValueID.ValueTypes.TYPE_BOOL:
                    isEqual = (this.valueBool == valueId.valueBool);
                    break;
                case ValueID.ValueTypes.TYPE_BYTE:
                    isEqual = (this.valueByte == valueId.valueByte);
                    break;
                case ValueID.ValueTypes.TYPE_DEC:
                    isEqual = this.valueDecimal.equals(valueId.valueDecimal);
                    break;
                case ValueID.ValueTypes.TYPE_INT:
                    isEqual = (this.valueInt == valueId.valueInt);
                    break;
                case ValueID.ValueTypes.TYPE_LIST:
                    isEqual = this.valueStr.equals(valueId.valueStr);
                    break;
                case ValueID.ValueTypes.TYPE_SHORT:
                    isEqual = (this.valueShort == valueId.valueShort);
                    break;
                case ValueID.ValueTypes.TYPE_STRING:
                    isEqual = this.valueString.equals(valueId.valueString);
                    break;
                default:
                    break;
            }
        }
        return isEqual;
    }

    /**
     * label is copied even when the ids differ; the typed slot and units are copied only for a
     * matching value_id, and raw values are never copied.
     */
    public void changeValue(ValueID valueId){
        this.label = valueId.label;
        if (this.value_id.equals(valueId.value_id)){
            switch(this.type){
                case ValueID.ValueTypes.TYPE_BOOL:
                    this.valueBool = valueId.valueBool;
                    break;
                case ValueID.ValueTypes.TYPE_BYTE:
                    this.valueByte = valueId.valueByte;
                    break;
                case ValueID.ValueTypes.TYPE_DEC:
                    this.valueDecimal = valueId.valueDecimal;
                    break;
                case ValueID.ValueTypes.TYPE_INT:
                    this.valueInt = valueId.valueInt;
                    break;
                case ValueID.ValueTypes.TYPE_LIST:
                    this.valueStr = valueId.valueStr;
                    break;
                case ValueID.ValueTypes.TYPE_SHORT:
                    this.valueShort = valueId.valueShort;
                    break;
                case ValueID.ValueTypes.TYPE_STRING:
                    this.valueString = valueId.valueString;
                    break;
                default:
                    break;
            }
           this.units = valueId.units;
        }
    }
}
