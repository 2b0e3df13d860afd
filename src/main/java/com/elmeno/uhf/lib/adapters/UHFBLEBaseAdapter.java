/*
 * Adds no members; subclasses inherit everything from UHFBaseAdapter.
 */
package com.elmeno.uhf.lib.adapters;

public abstract class UHFBLEBaseAdapter extends  UHFBaseAdapter{

}
