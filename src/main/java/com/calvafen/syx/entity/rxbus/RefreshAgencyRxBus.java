/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.calvafen.syx.entity.rxbus;

public class RefreshAgencyRxBus {

}
