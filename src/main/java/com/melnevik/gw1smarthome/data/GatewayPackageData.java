/*
 * Gateway packet with a short key and a byte body, null until assigned.
 */
package com.melnevik.gw1smarthome.data;

public class GatewayPackageData {
    public short dataKey = 0;
    public byte[] body = null;
}
