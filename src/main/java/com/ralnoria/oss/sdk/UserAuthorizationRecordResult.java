/*
 * Holds a result code and a list of user authorization records, with the list parsed from a JSON
 * array by Jackson's ObjectMapper in DataFromJson. DataFromJson replaces only the list and leaves
 * result for the caller to set. UserAuthorizationRecord is a bean whose getter and setter names
 * must match the JSON keys exactly, underscores included.
 */
package com.ralnoria.oss.sdk;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

public class UserAuthorizationRecordResult {
	private int result;
	/**
	 * Null until DataFromJson or the setter assigns it, because no constructor initializes it.
	 */
	private List<UserAuthorizationRecord> user_auth_record_list;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public List<UserAuthorizationRecord> getUser_auth_record_list() {
		return user_auth_record_list;
	}

	public void setUser_auth_record_list(
			List<UserAuthorizationRecord> user_auth_record_list) {
		this.user_auth_record_list = user_auth_record_list;
	}

	/**
	 * Throws, and leaves the list as it was, when the text is not a JSON array of matching
	 * records. The assignment happens only after readValue has returned.
	 */
	public void DataFromJson(String jsonStr) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		user_auth_record_list = mapper.readValue(jsonStr,
				new TypeReference<List<UserAuthorizationRecord>>() {
				});
	}

	/**
	 * Each JSON object in the array becomes one instance. An absent key leaves its String or Date
	 * field null and its long or int field at 0.
	 */
	public static class UserAuthorizationRecord {

		private long authorization_record_id;
		private String user_id;
		private int app_id;
		/**
		 * Jackson fills this Date from the JSON value, such as a number of epoch milliseconds.
		 */
		private Date timestamp;
		private String access_token;
		private String refresh_token;
		private String backup;
		private int operation;

		public long getAuthorization_record_id() {
			return authorization_record_id;
		}

		public void setAuthorization_record_id(long authorization_record_id) {
			this.authorization_record_id = authorization_record_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public int getApp_id() {
			return app_id;
		}

		public void setApp_id(int app_id) {
			this.app_id = app_id;
		}

		public Date getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(Date timestamp) {
			this.timestamp = timestamp;
		}

		public String getAccess_token() {
			return access_token;
		}

		public void setAccess_token(String access_token) {
			this.access_token = access_token;
		}

		public String getRefresh_token() {
			return refresh_token;
		}

		public void setRefresh_token(String refresh_token) {
			this.refresh_token = refresh_token;
		}

		public String getBackup() {
			return backup;
		}

		public void setBackup(String backup) {
			this.backup = backup;
		}

		public int getOperation() {
			return operation;
		}

		public void setOperation(int operation) {
			this.operation = operation;
		}

	};
}
