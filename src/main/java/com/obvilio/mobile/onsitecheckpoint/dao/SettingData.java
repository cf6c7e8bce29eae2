package com.obvilio.mobile.onsitecheckpoint.dao;

import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;
import com.obvilio.mobile.onsitecheckpoint.dao.base.PrintClient;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GetSeminarsAndPrinters: a project's seminars, print clients and fields. Any of the
 * three lists is null when its key is absent.
 */
public class SettingData {

    @SerializedName("Seminars")
    private List<Seminar> seminarList;

    @SerializedName("PrintClients")
    private List<PrintClient> printClientList;

    @SerializedName("Fields")
    private List<Field> fieldList;

    public List<Seminar> getSeminarList() {
        return seminarList;
    }

    public List<PrintClient> getPrintClientList() {
        return printClientList;
    }

    public List<Field> getFieldList() {
        return fieldList;
    }
}
