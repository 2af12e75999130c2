/*
 * Marker interface; implementing entities become Serializable, so they can go into Bundle extras.
 */
package com.fenririx.children.entity;

import java.io.Serializable;

public interface EntityType extends Serializable {

}
