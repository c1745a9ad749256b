/*
 * Result holder for a device-authorization query: an integer result code plus a list of per-device
 * authorization records parsed from JSON. The caller sets the code and the list separately.
 * LCCloudStorageClient fills the list through DeviceAuthorizationFromJson only when the server
 * reports result 0, so on any other code the list stays null. Jackson 1.x maps each JSON array
 * element onto the nested bean through its getters and setters.
 */
package com.ralnoria.lc_storage.client;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

public class DeviceAuthorizationContextResult {
    /**
     * Null until DeviceAuthorizationFromJson or the setter runs; each parse replaces the whole
     * list rather than appending to it.
     */
    private List<DeviceAuthorization> device_authorization;
    /**
     * Filled by the client: 0 on success, LCCloudStorageClient.ERR_HTTP_FAILED (-10) for a non-2xx
     * reply, otherwise whatever code the server returned.
     */
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Expects jsonStr to be a JSON array of objects. Malformed JSON makes readValue throw, and
     * with Jackson's default settings so does an element key with no matching setter; an empty
     * array "[]" gives an empty list.
     */
    public void DeviceAuthorizationFromJson(String jsonStr) throws Exception
    {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        // The anonymous TypeReference subclass keeps the generic element type, so elements become
        // DeviceAuthorization objects rather than plain maps.
        device_authorization = mapper.readValue(jsonStr, new TypeReference<List<DeviceAuthorization>>()
        {});
    }

    public List<DeviceAuthorization> getDevice_authorization() {
        return device_authorization;
    }

    public void setDevice_authorization(List<DeviceAuthorization> device_authorization) {
        this.device_authorization = device_authorization;
    }

    /**
     * Static nested class with an implicit no-arg constructor, so Jackson can create it; the
     * fields are private, so JSON names come from the getter and setter names, not the field
     * names.
     */
    public static class DeviceAuthorization {
        /**
         * Primitive long, so a missing key leaves 0; the boxed fields below stay null instead,
         * which lets a caller tell an absent value from zero.
         */
        private long NVTID;
        private String userID;
        /**
         * Jackson reads a numeric JSON value for a Date as epoch milliseconds.
         */
        private Date LastUpdateTime;
        private Date ExpiryTime;
        private Integer CloudStorageFlag;
        private String accessToken;
        private String refreshToken;
        private String Session_Key;
        private String Session_Secret;
        private Integer Key_disableFlag;
        private Integer Auth_statu;
        private Integer Get_key_num;
        private Long TotalStorage;

        public long getNVTID() {
            return NVTID;
        }

        /**
         * Jackson calls setters like this one while reading each array element.
         */
        public void setNVTID(long nvtid) {
            this.NVTID = nvtid;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public Date getLastUpdateTime() {
            return LastUpdateTime;
        }

        public void setLastUpdateTime(Date lastUpdateTime) {
            LastUpdateTime = lastUpdateTime;
        }

        public Date getExpiryTime() {
            return ExpiryTime;
        }

        public void setExpiryTime(Date expiryTime) {
            ExpiryTime = expiryTime;
        }

        public Integer getCloudStorageFlag() {
            return CloudStorageFlag;
        }

        public void setCloudStorageFlag(Integer cloudStorageFlag) {
            CloudStorageFlag = cloudStorageFlag;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public String getSession_Key() {
            return Session_Key;
        }

        public void setSession_Key(String session_Key) {
            Session_Key = session_Key;
        }

        public String getSession_Secret() {
            return Session_Secret;
        }

        public void setSession_Secret(String session_Secret) {
            Session_Secret = session_Secret;
        }

        public Integer getKey_disableFlag() {
            return Key_disableFlag;
        }

        public void setKey_disableFlag(Integer key_disableFlag) {
            Key_disableFlag = key_disableFlag;
        }

        public Integer getAuth_statu() {
            return Auth_statu;
        }

        public void setAuth_statu(Integer auth_statu) {
            Auth_statu = auth_statu;
        }

        public Integer getGet_key_num() {
            return Get_key_num;
        }

        public void setGet_key_num(Integer get_key_num) {
            Get_key_num = get_key_num;
        }

        public Long getTotalStorage() {
            return TotalStorage;
        }

        public void setTotalStorage(Long totalStorage) {
            TotalStorage = totalStorage;
        }

    }
}
