/*
 * Holds a result code and a list of user authorization entries. DataFromJson parses that list from
 * a JSON array with Jackson's ObjectMapper. DataFromJson sets only the list, so result must be set
 * separately. UserAuthorization is a plain bean whose getter and setter names decide which JSON
 * keys bind to which fields.
 */
package com.ralnoria.oss.sdk;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

public class UserAuthorizationResult {
	private int result;
	/**
	 * Stays null until DataFromJson or setUser_auth_list assigns it, since no constructor creates
	 * a list.
	 */
	private List<UserAuthorization> user_auth_list;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public List<UserAuthorization> getUser_auth_list() {
		return user_auth_list;
	}

	public void setUser_auth_list(List<UserAuthorization> user_auth_list) {
		this.user_auth_list = user_auth_list;
	}

	/**
	 * The whole list is replaced on success. If readValue throws on bad JSON or an unexpected key,
	 * the field keeps its earlier value, because the assignment comes after the parse.
	 */
	public void DataFromJson(String jsonStr) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		user_auth_list = mapper.readValue(jsonStr,
				new TypeReference<List<UserAuthorization>>() {
				});
	}

	/**
	 * Jackson creates one instance per array element and calls the setter matching each key, for
	 * example token_expire_time calls setToken_expire_time. Keys left out of the JSON leave object
	 * fields null and primitive fields 0.
	 */
	public static class UserAuthorization {
		private long authorization_id;
		private String user_id;
		private int app_id;
		private String access_token;
		private String refresh_token;
		private String backup;
		/**
		 * The two Date fields are filled by Jackson from the JSON values, for example numeric
		 * epoch milliseconds.
		 */
		private Date token_create_time;
		private Date token_expire_time;
		private int token_rw_flag;

		public long getAuthorization_id() {
			return authorization_id;
		}

		public void setAuthorization_id(long authorization_id) {
			this.authorization_id = authorization_id;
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

		public Date getToken_create_time() {
			return token_create_time;
		}

		public void setToken_create_time(Date token_create_time) {
			this.token_create_time = token_create_time;
		}

		public Date getToken_expire_time() {
			return token_expire_time;
		}

		public void setToken_expire_time(Date token_expire_time) {
			this.token_expire_time = token_expire_time;
		}

		public String getBackup() {
			return backup;
		}

		public void setBackup(String backup) {
			this.backup = backup;
		}

		public int getToken_rw_flag() {
			return token_rw_flag;
		}

		public void setToken_rw_flag(int token_rw_flag) {
			this.token_rw_flag = token_rw_flag;
		}

	};
}
