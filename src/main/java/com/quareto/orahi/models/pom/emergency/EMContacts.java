package com.quareto.orahi.models.pom.emergency;

/**
 * One emergency contact of EMContactsData.
 */
public class EMContacts {
}
