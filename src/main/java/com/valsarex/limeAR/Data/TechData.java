/*
 * Eagerly created singleton holding client and server details, all written together by setTechData
 * and read through getters, plus a session id generated when the instance is built. Every field
 * except sessionId is null until setTechData runs.
 */
package com.valsarex.limeAR.Data;

import java.util.Random;

public class TechData {
    private static final TechData ourInstance = new TechData();
    private String clientIp = null;
    private String nameServer = null;
    private String dateTimeServer = null;
    private String userAgent = null;
    private String orgCompany = null;
    private String location = null;
    private String advertisingID = null;
    private String macAddress = null;
    private String sessionId = null;

    public static TechData getInstance() {
        return ourInstance;
    }

    /**
     * Session id is a random 64-bit value in hex without leading zeros, so it is 1 to 16
     * characters long; negative values appear in two's-complement form, for example -1 becomes
     * ffffffffffffffff. It stays fixed for the life of the process because the instance is created
     * only once.
     */
    private TechData() {
        sessionId = Long.toHexString(new Random().nextLong());
    }

    public String getAdvertisingID() {
        return advertisingID;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDateTimeServer() {
        return dateTimeServer;
    }

    public String getLocation() {
        return location;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getNameServer() {
        return nameServer;
    }

    public String getOrgCompany() {
        return orgCompany;
    }

    public String getSessionId() { return sessionId; }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Replaces all eight values at once; a null argument overwrites any earlier value for that
     * field.
     */
    public void setTechData(String clientIp,
                            String nameServer,
                            String dateTimeServer,
                            String userAgent,
                            String orgCompany,
                            String location,
                            String macAddress,
                            String advertisingID) {
        this.clientIp = clientIp;
        this.nameServer = nameServer;
        this.dateTimeServer = dateTimeServer;
        this.userAgent = userAgent;
        this.orgCompany = orgCompany;
        this.location = location;
        this.macAddress = macAddress;
        this.advertisingID = advertisingID;
    }
}
