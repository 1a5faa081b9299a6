/*
 * Pairs an account id with its invitees as FamilyAccountItem entries. The list is null until set,
 * and the getter returns the stored list object itself.
 */
package com.evtemex.bjo2o.bean;

import java.util.List;

public class FamilyAccount {
    private String id;
    private List<FamilyAccountItem> invitees;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<FamilyAccountItem> getInvitees() {
        return invitees;
    }

    public void setInvitees(List<FamilyAccountItem> invitees) {
        this.invitees = invitees;
    }

}
