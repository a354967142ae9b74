/*
 * Carries one site record as a serializable bean whose fields are read and written only through
 * plain getter and setter pairs. No accessor validates, trims or converts its value, so whatever a
 * caller stores is exactly what later readers and any serialized copy receive. All fields start
 * unset: strings are null and the two int fields are zero until a setter runs.
 */
package bean;

import java.io.Serializable;

public class Site implements Serializable {
    /**
     * Fixed stream version, so a serialized copy still loads after fields are added or removed
     * (missing ones take their defaults), but changing a field's type makes loading fail.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Primitive int, so a Site never filled from data reports id 0 rather than null, and callers
     * cannot tell an unset id from a real zero.
     */
    private int id;
    private String sitecode;
    private String sitename;
    private String sitestatus;
    private String leadcode;
    private String leadname;
    /**
     * The only other numeric field; sitetypename is held separately and nothing here keeps the two
     * consistent.
     */
    private int sitetypecode;
    private String sitetypename;
    private String sitelevel;
    private String siteaddress;
    private String sitearea;
    /**
     * Like every other text field, this is stored exactly as given, with no format check or
     * parsing.
     */
    private String usablebegin;
    private String usableend;
    /**
     * mapx and mapy are Strings, not numbers, so any arithmetic needs the caller to parse them and
     * handle null or malformed text.
     */
    private String mapx;
    private String mapy;
    private String remark;
    private String tel1;
    private String tel2;
    private String housenumber;
    private String alertnumber;
    private String checkstatus;
    private String issuing;
    private String issuingdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getSitecode() {
        return sitecode;
    }

    /**
     * Setters overwrite without checks; passing null to a String setter simply clears that field.
     */
    public void setSitecode(String sitecode) {
        this.sitecode = sitecode;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getSitestatus() {
        return sitestatus;
    }

    public void setSitestatus(String sitestatus) {
        this.sitestatus = sitestatus;
    }

    public String getLeadcode() {
        return leadcode;
    }

    public void setLeadcode(String leadcode) {
        this.leadcode = leadcode;
    }

    public String getLeadname() {
        return leadname;
    }

    public void setLeadname(String leadname) {
        this.leadname = leadname;
    }

    public int getSitetypecode() {
        return sitetypecode;
    }

    public void setSitetypecode(int sitetypecode) {
        this.sitetypecode = sitetypecode;
    }

    public String getSitetypename() {
        return sitetypename;
    }

    public void setSitetypename(String sitetypename) {
        this.sitetypename = sitetypename;
    }

    public String getSitelevel() {
        return sitelevel;
    }

    public void setSitelevel(String sitelevel) {
        this.sitelevel = sitelevel;
    }

    public String getSiteaddress() {
        return siteaddress;
    }

    public void setSiteaddress(String siteaddress) {
        this.siteaddress = siteaddress;
    }

    public String getSitearea() {
        return sitearea;
    }

    public void setSitearea(String sitearea) {
        this.sitearea = sitearea;
    }

    public String getUsablebegin() {
        return usablebegin;
    }

    public void setUsablebegin(String usablebegin) {
        this.usablebegin = usablebegin;
    }

    public String getUsableend() {
        return usableend;
    }

    public void setUsableend(String usableend) {
        this.usableend = usableend;
    }

    public String getMapx() {
        return mapx;
    }

    public void setMapx(String mapx) {
        this.mapx = mapx;
    }

    public String getMapy() {
        return mapy;
    }

    public void setMapy(String mapy) {
        this.mapy = mapy;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTel1() {
        return tel1;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public String getTel2() {
        return tel2;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public String getHousenumber() {
        return housenumber;
    }

    public void setHousenumber(String housenumber) {
        this.housenumber = housenumber;
    }

    public String getAlertnumber() {
        return alertnumber;
    }

    public void setAlertnumber(String alertnumber) {
        this.alertnumber = alertnumber;
    }

    public String getIssuing() {
        return issuing;
    }

    public void setIssuing(String issuing) {
        this.issuing = issuing;
    }

    public String getIssuingdate() {
        return issuingdate;
    }

    public void setIssuingdate(String issuingdate) {
        this.issuingdate = issuingdate;
    }

    /**
     * Returns null until setCheckstatus has run, like every String getter here.
     */
    public String getCheckstatus() {
        return checkstatus;
    }

    public void setCheckstatus(String checkstatus) {
        this.checkstatus = checkstatus;
    }


}
