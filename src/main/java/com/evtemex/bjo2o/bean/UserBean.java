package com.evtemex.bjo2o.bean;

/**
 * Row item of UseedAdapter; the adapter reads no field of it.
 */
public class UserBean {

}
