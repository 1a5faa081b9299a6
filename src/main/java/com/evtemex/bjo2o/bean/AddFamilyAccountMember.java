package com.evtemex.bjo2o.bean;

/**
 * Reply to a family invitation. The caller only checks that the reply parses.
 */
public class AddFamilyAccountMember {

}
