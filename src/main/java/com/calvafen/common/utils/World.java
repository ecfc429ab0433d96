/*
 * Smooths a decibel reading: each setDbCount moves dbCount a fifth of the way toward the new
 * count, but by at least 0.1. For example, 40 then 50 gives 42.
 */
package com.calvafen.common.utils;

public class World {
    private static float lastDbCount = 40;
    private static float value;
    private static float min = 0.5f;

    public static float dbCount = 40;


    public static void setDbCount(float count){
        if(count > lastDbCount){
            value = (count-lastDbCount >min ? count-lastDbCount : min);
        }else {
            value = (count-lastDbCount < -min ? count-lastDbCount : -min);
        }
         lastDbCount += 0.2f*value;
        dbCount = lastDbCount;
    }
}
