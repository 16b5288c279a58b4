/*
 * Serializable holder for one truck's record: plate number and its type, owning organisation,
 * operator, and create and update times, all kept as strings.
 */
package com.solnorix.etc.model.entities;

import java.io.Serializable;

public class TruckCarInfo implements Serializable {

    public String createTime;
    public String operatorId;
    public String operatorName;
    public String orgId;
    public String orgName;
    public String plateNumber;
    public String plateNumberType;
    public String truckId;
    public String updateTime;
}
