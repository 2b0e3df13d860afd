/*
 * Base type for request parameters; the default toBytes returns null, so each payload comes from a
 * subclass override.
 */
package com.lorrevan.gg.reader.api.protocol.gx;

public class Parameter{
    public byte[] toBytes(){
        return null;
    }
}
