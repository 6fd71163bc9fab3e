/*
 * Serializable bag of common parameters whose fields all carry a p_ prefix, each exposed through a
 * plain getter and setter with no validation. Seventeen fields are strings and default to null
 * until set, while p_apiv is a primitive int and therefore reads as 0 when never assigned. Two
 * names, p_appid and p_p, also appear in ParamsObj, but nothing shown here copies values between
 * the two classes, so a caller that needs both must set each one.
 */
package cn.mellelio.data;

import java.io.Serializable;

public class PublicObj implements Serializable {
    private String p_aid;
    /**
     * Only non-string field; a caller cannot tell "unset" from an explicit 0 because the primitive
     * has no null state.
     */
    private int p_apiv;
    private String p_appid;
    private String p_b;
    private String p_bind_id;
    private String p_bind_token;
    private String p_c;
    private String p_guid;
    private String p_imei;
    private String p_imsi;
    private String p_loc;
    private String p_mac;
    private String p_mid;
    private String p_network;
    private String p_os;
    private String p_p;
    private String p_v;
    private String p_wh;

    /**
     * Getters return the stored value untouched, so a never-set string field comes back as null
     * rather than an empty string.
     */
    public String getP_aid() {
        return p_aid;
    }

    public int getP_apiv() {
        return p_apiv;
    }

    public String getP_appid() {
        return p_appid;
    }

    public String getP_b() {
        return p_b;
    }

    public String getP_bind_id() {
        return p_bind_id;
    }

    public String getP_bind_token() {
        return p_bind_token;
    }

    public String getP_c() {
        return p_c;
    }

    public String getP_guid() {
        return p_guid;
    }

    public String getP_imei() {
        return p_imei;
    }

    public String getP_imsi() {
        return p_imsi;
    }

    public String getP_loc() {
        return p_loc;
    }

    public String getP_mac() {
        return p_mac;
    }

    public String getP_mid() {
        return p_mid;
    }

    public String getP_network() {
        return p_network;
    }

    public String getP_os() {
        return p_os;
    }

    public String getP_p() {
        return p_p;
    }

    public String getP_v() {
        return p_v;
    }

    public String getP_wh() {
        return p_wh;
    }

    public void setP_aid(String p_aid) {
        this.p_aid = p_aid;
    }

    /**
     * Takes an int, so a textual value must be converted by the caller before it is stored here.
     */
    public void setP_apiv(int p_apiv) {
        this.p_apiv = p_apiv;
    }

    public void setP_appid(String p_appid) {
        this.p_appid = p_appid;
    }

    public void setP_b(String p_b) {
        this.p_b = p_b;
    }

    public void setP_bind_id(String p_bind_id) {
        this.p_bind_id = p_bind_id;
    }

    public void setP_bind_token(String p_bind_token) {
        this.p_bind_token = p_bind_token;
    }

    public void setP_c(String p_c) {
        this.p_c = p_c;
    }

    public void setP_guid(String p_guid) {
        this.p_guid = p_guid;
    }

    public void setP_imei(String p_imei) {
        this.p_imei = p_imei;
    }

    public void setP_imsi(String p_imsi) {
        this.p_imsi = p_imsi;
    }

    public void setP_loc(String p_loc) {
        this.p_loc = p_loc;
    }

    public void setP_mac(String p_mac) {
        this.p_mac = p_mac;
    }

    public void setP_mid(String p_mid) {
        this.p_mid = p_mid;
    }

    public void setP_network(String p_network) {
        this.p_network = p_network;
    }

    public void setP_os(String p_os) {
        this.p_os = p_os;
    }

    public void setP_p(String p_p) {
        this.p_p = p_p;
    }

    public void setP_v(String p_v) {
        this.p_v = p_v;
    }

    /**
     * All setters accept null and overwrite any earlier value without merging or trimming.
     */
    public void setP_wh(String p_wh) {
        this.p_wh = p_wh;
    }

}
