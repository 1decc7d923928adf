/*
 * Holds one CDMA cell's station, country, network and system ids, a type string and coordinates,
 * filled through setters by CellInfoProvider. toString renders these through a fixed format
 * constant in that order, and toJsonArray parses that text as a JSON object and wraps it in a
 * one-element array. No shown setter writes the coordinates, so they stay 0.0.
 */
package cn.jpush.android.location;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {
    /**
     * Format pattern whose seven arguments are supplied in the field order used by toString.
     */
    private static final String format = decode("");

    private int stationId;
    private int mobileCountryCode;
    private int networkId;
    private int systemId;
    private String type;
    private double latitude;
    private double longitude;

    // Reverses the XOR masking of the string constants; the first character is always read.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 63;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public final int getStationId() {
        return stationId;
    }

    public final void setStationId(int aStationId) {
        stationId = aStationId;
    }

    public final void setMobileCountryCode(int aMobileCountryCode) {
        mobileCountryCode = aMobileCountryCode;
    }

    public final void setNetworkId(int aNetworkId) {
        networkId = aNetworkId;
    }

    public final void setSystemId(int aSystemId) {
        systemId = aSystemId;
    }

    public final void setType(String aType) {
        type = aType;
    }

    /**
     * Returns null instead of an array when the text does not parse; an empty string from a failed
     * toString does not parse, so it also yields null.
     */
    public final JSONArray toJsonArray() {
        JSONArray result = new JSONArray();
        try {
            result.put(new JSONObject(toString()));
        } catch (JSONException e) {
            CellRecord.class.getSimpleName();
            e.getMessage();
            Logger.error();
            return null;
        }
        return result;
    }

    @Override
    public String toString() {
        // Any formatting failure, such as the pattern not matching the argument types, yields an
        // empty string instead of an exception.
        try {
            return String.format(format, new Object[] {
                    stationId,
                    mobileCountryCode,
                    networkId,
                    systemId,
                    type,
                    latitude,
                    longitude
            });
        }catch(Exception ignored) {
            return "";
        }
    }

}
