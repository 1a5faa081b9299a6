package com.evtemex.bjo2o.bean;

/**
 * Reply to a registration. The caller only parses it; success is the 200 status.
 */
public class RegistSuccessBean {

}
