package com.zhsim.pow;

/**
 * Stand-in for com.zhsim.pow.ZhPower (a handheld vendor's power driver that cannot be had here): RfidPower only
 * declares a field of this type, so the class is empty.
 */
public class ZhPower {
}
