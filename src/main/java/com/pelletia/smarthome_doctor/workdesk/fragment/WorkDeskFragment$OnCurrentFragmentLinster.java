/*
 * Declares the callback through which a parent fragment reports the currently shown tab index.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

public interface WorkDeskFragment$OnCurrentFragmentLinster {
    void oncurrentfragment(int currentfragmentpostion);
}
