package com.obnoren.tbreachapi.model;

import javax.persistence.MappedSuperclass;

/**
 * Setup that all users work from: with no field here, AbstractService.getRestrictions finds no
 * createdBy on the direct superclass and does not restrict these entities to their creator.
 */
@MappedSuperclass
public abstract class AbstractSharedEntity extends AbstractEntity {

	private static final long serialVersionUID = -4117301944125093466L;
}
