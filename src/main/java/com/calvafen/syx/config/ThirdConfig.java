/*
 * Declares a class with no fields or methods.
 */
package com.calvafen.syx.config;

public class ThirdConfig {
}
