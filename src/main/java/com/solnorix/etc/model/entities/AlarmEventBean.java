package com.solnorix.etc.model.entities;

/**
 * A truck alarm of /mobile/enterprise/truck-alarm.
 */
public class AlarmEventBean implements java.io.Serializable {
    public String plateNumber;
    public String alarmType;
    public String startTime;
    public String keepTime;
    public String location;
    public String speed;
}
