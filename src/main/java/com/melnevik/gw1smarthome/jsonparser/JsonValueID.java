/*
 * Converts a ValueID to and from its JSON text. getValueIdFromJson reads a fixed set of metadata
 * keys, replaces the label with its LanguageTrans result, and then reads "value" into the one
 * typed field that matches the "type" string. valueIDToJson writes the same keys back and picks
 * the source field with the same type switch, so a round trip carries the translated label rather
 * than the one received. A JSONException in either direction prints the stack trace and yields
 * null.
 */
package com.melnevik.gw1smarthome.jsonparser;

import android.support.annotation.Nullable;
import android.util.Base64;

import com.melnevik.gw1smarthome.globalConstant.ValueID;
import com.melnevik.gw1smarthome.tools.LanguageTrans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonValueID {
    /**
     * Every metadata key read below is required, because getString, getInt and getBoolean throw
     * when a key is absent or cannot be converted. One missing key, such as "help", makes the
     * whole parse return null rather than a partly filled ValueID.
     */
    @Nullable
    public static ValueID getValueIdFromJson(String valueIDJson){
        try{
            JSONObject jsonObject = new JSONObject(valueIDJson);
            ValueID valueID = new ValueID();
            valueID.value_id = jsonObject.getString("value_id") ;
            valueID.class_id = jsonObject.getInt("class_id");
            valueID.genre = jsonObject.getString("genre");
            valueID.help = jsonObject.getString("help");
            valueID.index = jsonObject.getInt("index");
            valueID.instance = jsonObject.getInt("instance");
            valueID.is_polled = jsonObject.getBoolean("is_polled");
            valueID.label = jsonObject.getString("label");
            // The untranslated label is overwritten and not kept anywhere on the ValueID.
            valueID.label = LanguageTrans.get(valueID.label);
            valueID.max = jsonObject.getInt("max");
            valueID.min = jsonObject.getInt("min");
            valueID.node_id = jsonObject.getInt("node_id");
            valueID.read_only = jsonObject.getBoolean("read_only");
            valueID.write_only = jsonObject.getBoolean("write_only");
            valueID.type = jsonObject.getString("type");
            valueID.units = jsonObject.getString("units");

            // Only one of the typed value fields is filled, chosen by "type"; the other value
            // fields keep their defaults.
            switch (valueID.type){
                case "bool":
                    valueID.valueBool = jsonObject.getBoolean("value");
                    break;
                case "byte":
                    valueID.valueByte = jsonObject.getInt("value");
                    break;
                case "decimal":
                    valueID.valueDecimal = jsonObject.getString("value");
                    break;
                case "int":
                    valueID.valueInt = jsonObject.getInt("value");
                    break;
                // A list value needs both the option array "values" and the current choice
                // "value", which is read as a string.
                case "list":
                    JSONArray array = jsonObject.getJSONArray("values");
                    valueID.values = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        valueID.values.add(array.getString(i));
                    }
                    valueID.valueStr = jsonObject.getString("value");
                    break;
                case "raw":
                    // The payload is Base64 text. Malformed Base64 raises
                    // IllegalArgumentException, which the JSONException handler below does not
                    // catch, so it reaches the caller.
                    valueID.valueRaw = Base64.decode(jsonObject.getString("value"),Base64.DEFAULT);
                    break;
                case "short":
                    valueID.valueShort = jsonObject.getInt("value");
                    break;
                // These types, and any unrecognised type, carry no value, and a missing "value"
                // key is not an error for them.
                case "invalid type":
                    break;
                case "button":
                    break;
                case "string":
                    valueID.valueString = jsonObject.getString("value");
                    break;
                case "schedule":
                    break;
                default:
                    break;
            }
            return valueID;
        }
        catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirrors getValueIdFromJson: it writes the same metadata keys and then the value field that
     * matches type.
     */
    @Nullable
    public static String valueIDToJson(ValueID valueID){
        JSONObject jsonObject = new JSONObject();

        try{
            // On Android, put with a null value removes the key instead of storing null. A null
            // label, for example, is left out, and getValueIdFromJson would later reject that text
            // because it requires every key.
            jsonObject.put("value_id", valueID.value_id);
            jsonObject.put("class_id", valueID.class_id);
            jsonObject.put("genre", valueID.genre);
            jsonObject.put("node_id", valueID.node_id);
            jsonObject.put("type", valueID.type);
            jsonObject.put("instance", valueID.instance);
            jsonObject.put("index", valueID.index);
            jsonObject.put("label", valueID.label);
            jsonObject.put("units", valueID.units);
            jsonObject.put("help", valueID.help);
            jsonObject.put("read_only", valueID.read_only);
            jsonObject.put("write_only",valueID.write_only);
            jsonObject.put("min",valueID.min);
            jsonObject.put("max", valueID.max);
            jsonObject.put("is_polled", valueID.is_polled);

            switch (valueID.type){
                case "bool":
                    jsonObject.put("value", valueID.valueBool);
                    break;
                case "byte":
                    jsonObject.put("value", valueID.valueByte);
                    break;
                case "decimal":
                    jsonObject.put("value", valueID.valueDecimal);
                    break;
                case "int":
                    jsonObject.put("value", valueID.valueInt);
                    break;
                case "list":
                    JSONArray array = new JSONArray();
                    // For the "list" type, values must be non-null; its entries are copied in
                    // order into the "values" array.
                    int i = 0, size = valueID.values.size();
                    while (i < size){
                        array.put(valueID.values.get(i));
                        i++;
                    }
                    jsonObject.put("values", array);
                    jsonObject.put("value", valueID.valueStr);
                    break;
                case "raw":
                    // Base64.DEFAULT inserts line breaks into long output, and the DEFAULT decode
                    // in getValueIdFromJson accepts them.
                    jsonObject.put("value", Base64.encodeToString(valueID.valueRaw,Base64.DEFAULT));
                    break;
                case "short":
                    jsonObject.put("value", valueID.valueShort);
                    break;
                case "invalid type":
                    break;
                case "button":
                    break;
                case "string":
                    jsonObject.put("value", valueID.valueString);
                    break;
                case "schedule":
                    break;
                default:
                    break;
            }
            return jsonObject.toString();
        }
        catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }
}
