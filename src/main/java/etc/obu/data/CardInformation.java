/*
 * Mutable holder for card fields, filled one setter at a time with no checks or conversion. Dates
 * stay as the strings given, not parsed values. Balance is the only field this class also lets
 * callers read back.
 */
package etc.obu.data;

/**
 * 卡片发行信息与余额（0015 文件）
 */
public class CardInformation {
    private String cardNo;
    private String networkId;
    /**
     * A plain int whose unit is whatever the caller passes to setBalance.
     */
    private int balance;
    private String cardType;
    private String cardVersion;
    private String issuer;
    /**
     * Stored as given; no value is interpreted here.
     */
    private int validFlag;
    /**
     * Kept as text in whatever form the caller supplies, for both dates.
     */
    private String startDate;
    private String endDate;
    private String plateNumber;
    private String userType;
    private String plateColor;
    private String vehicleType;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
