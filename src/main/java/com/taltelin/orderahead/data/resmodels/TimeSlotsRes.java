package com.taltelin.orderahead.data.resmodels;

import java.util.ArrayList;
import java.util.List;

/**
 * The pickup times of one day, and the ASAP time when there is one (else null).
 */
public class TimeSlotsRes {

    private List<String> timeSlots = new ArrayList<>();
    private String asapTimeSlot;

    public List<String> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<String> timeSlots) {
        this.timeSlots = timeSlots;
    }

    public String getAsapTimeSlot() {
        return asapTimeSlot;
    }

    public void setAsapTimeSlot(String asapTimeSlot) {
        this.asapTimeSlot = asapTimeSlot;
    }
}
