/*
 * Holds thirteen String values: four cipher fields (AES key, RSA key, body, encrypt) and nine
 * client fields such as app type, versions, location, time zone, network, eid and access token.
 * Callers either build it empty and fill the fields one by one through the setters, or pass every
 * value at once to the thirteen-argument constructor. Every field is public, so direct field
 * access and the accessors read and write the same state.
 */
package com.brateno.unifiedplatform.bean;

public class HttpCipherBean {

	public String cipherAesKey;
	public String cipherRsaKey;
	public String cipherBody;
	public String cipherEncrypt;
	public String appType;
	public String appversion;
	public String htmlversion;
	public String location;
	public String timezone;
	public String network;
	public String timezonetimespan;
	public String eid;
	public String accessToken;

	/**
	 * Declaring the thirteen-argument constructor removes Java's implicit one, so this keeps
	 * no-argument construction possible; every field starts as null here.
	 */
	public HttpCipherBean() {
	}

	/**
	 * Accessors below run in alphabetical order of field name, not in declaration order, so the
	 * full constructor is the place to check argument order.
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public String getAppType() {
		return appType;
	}

	public String getAppversion() {
		return appversion;
	}

	public String getCipherAesKey() {
		return cipherAesKey;
	}

	public String getCipherBody() {
		return cipherBody;
	}

	public String getCipherEncrypt() {
		return cipherEncrypt;
	}

	public String getCipherRsaKey() {
		return cipherRsaKey;
	}

	public String getEid() {
		return eid;
	}

	public String getHtmlversion() {
		return htmlversion;
	}

	public String getLocation() {
		return location;
	}

	public String getNetwork() {
		return network;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getTimezonetimespan() {
		return timezonetimespan;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public void setCipherAesKey(String cipherAesKey) {
		this.cipherAesKey = cipherAesKey;
	}

	public void setCipherBody(String cipherBody) {
		this.cipherBody = cipherBody;
	}

	public void setCipherEncrypt(String cipherEncrypt) {
		this.cipherEncrypt = cipherEncrypt;
	}

	public void setCipherRsaKey(String cipherRsaKey) {
		this.cipherRsaKey = cipherRsaKey;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setHtmlversion(String htmlversion) {
		this.htmlversion = htmlversion;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setTimezonetimespan(String timezonetimespan) {
		this.timezonetimespan = timezonetimespan;
	}

	/**
	 * Parameters follow the field declaration order; since all thirteen are String, two arguments
	 * passed in swapped order still compile and simply land in each other's fields.
	 */
	public HttpCipherBean(String cipherAesKey, String cipherRsaKey,
			String cipherBody, String cipherEncrypt, String appType,
			String appversion, String htmlversion, String location,
			String timezone, String network, String timezonetimespan,
			String eid, String accessToken) {
		super();
		this.cipherAesKey = cipherAesKey;
		this.cipherRsaKey = cipherRsaKey;
		this.cipherBody = cipherBody;
		this.cipherEncrypt = cipherEncrypt;
		this.appType = appType;
		this.appversion = appversion;
		this.htmlversion = htmlversion;
		this.location = location;
		this.timezone = timezone;
		this.network = network;
		this.timezonetimespan = timezonetimespan;
		this.eid = eid;
		this.accessToken = accessToken;
	}

}
