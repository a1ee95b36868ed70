package com.quareto.orahi.models.pom.checkin.forms;

/**
 * One check-in form of CheckinDetailsData.
 */
public class FormData {
}
