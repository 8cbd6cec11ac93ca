/*
 * Holds the list of outage entries; it starts empty, and the setter stores the passed list itself,
 * so the getter returns that same list.
 */
package com.taltelin.orderahead.data.resmodels;

import com.taltelin.orderahead.domain.models.OutageData;

import java.util.ArrayList;
import java.util.List;

/**
 * The outages the check-outage endpoint reports, as OutageServiceResDs keeps them.
 */
public class OutageServiceRes {

    private List<OutageData> outageDataList = new ArrayList<>();

    public List<OutageData> getOutageDataList() {
        return outageDataList;
    }

    public void setOutageDataList(List<OutageData> outageDataList) {
        this.outageDataList = outageDataList;
    }
}
