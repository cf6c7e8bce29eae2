/*
 * Orders attendees by the natural ordering of their first names, comparing the left-hand
 * attendee's first name to the right-hand one's.
 */
package com.obvilio.mobile.onsitecheckpoint.utils;

import com.obvilio.mobile.onsitecheckpoint.dao.base.Attendee;

import java.util.Comparator;

public class AttendeeComparator implements Comparator<Attendee> {

    @Override
    public int compare(Attendee lhs, Attendee rhs) {
        return lhs.getPersonFirstName().compareTo(rhs.getPersonFirstName());
    }
}
