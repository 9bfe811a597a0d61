/*
 * Declares an empty final class with no members or behaviour.
 */
package com.pelletia.smarthome_doctor.baidupush;

public final class EmptyPushHolder {
}
