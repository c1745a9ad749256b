/*
 * Holds a result code plus a list of object metadata records that Jackson's ObjectMapper fills
 * from JSON text. ObjectMetaFromJson parses one JSON object and leaves the list holding only that
 * entry. ObjectMetaListFromJson parses a JSON array and replaces the list outright. Neither parser
 * touches result, so callers set it on their own through setResult.
 */
package com.ralnoria.oss.sdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

public class ObjectMetaResult {
	private int result;
	private List<ObjectMeta> obj_meta_info;

	/**
	 * Starts with an empty list so getObj_meta_info returns a list rather than null before any
	 * parse.
	 */
	public ObjectMetaResult() {
		obj_meta_info = new ArrayList<ObjectMeta>();
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public List<ObjectMeta> getObj_meta_info() {
		return obj_meta_info;
	}

	public void setObj_meta_info(List<ObjectMeta> obj_meta_info) {
		this.obj_meta_info = obj_meta_info;
	}

	public void ObjectMetaFromJson(String jsonStr) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		// If the JSON is malformed or does not match ObjectMeta, readValue throws before the list
		// is touched, so the previous contents survive a failed parse.
		ObjectMeta o = mapper.readValue(jsonStr, ObjectMeta.class);
		// setObj_meta_info may have stored null, so the list is rebuilt before it is used.
		if (obj_meta_info == null)
			obj_meta_info = new ArrayList<ObjectMeta>();
		// Clearing first makes the list hold exactly one element, so three earlier entries become
		// one. The clear acts on whatever list object is stored, including one a caller handed in
		// through the setter.
		obj_meta_info.clear();
		obj_meta_info.add(o);
	}

	public void ObjectMetaListFromJson(String jsonStr) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		// The field is assigned only after readValue returns, so a parse failure leaves the old
		// list in place. A JSON null literal leaves the field null.
		obj_meta_info = mapper.readValue(jsonStr,
				new TypeReference<List<ObjectMeta>>() {
				});
	}

	/**
	 * Jackson binds each JSON key to the property named by these getters and setters, so the key
	 * object_path goes through setObject_path. Keys are matched exactly as spelled, underscores
	 * included. The Long fields stay null when their keys are absent, while the primitive long and
	 * int fields fall back to 0.
	 */
	public static class ObjectMeta {
		private long object_id;
		private String object_path;
		private long object_size;
		private Date object_create_time;
		private Date object_last_time;
		private String user_id;
		private int app_id = 0;
		private int object_type;
		private Long object_parent_id;
		private Long physical_object_link_id;
		private Long soft_link_object_id;

		public long getObject_id() {
			return object_id;
		}

		public void setObject_id(long object_id) {
			this.object_id = object_id;
		}

		public String getObject_path() {
			return object_path;
		}

		public void setObject_path(String object_path) {
			this.object_path = object_path;
		}

		public long getObject_size() {
			return object_size;
		}

		public void setObject_size(long object_size) {
			this.object_size = object_size;
		}

		public Date getObject_create_time() {
			return object_create_time;
		}

		public void setObject_create_time(Date object_create_time) {
			this.object_create_time = object_create_time;
		}

		public Date getObject_last_time() {
			return object_last_time;
		}

		public void setObject_last_time(Date object_last_time) {
			this.object_last_time = object_last_time;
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

		public int getObject_type() {
			return object_type;
		}

		public void setObject_type(int object_type) {
			this.object_type = object_type;
		}

		public Long getObject_parent_id() {
			return object_parent_id;
		}

		public void setObject_parent_id(Long object_parent_id) {
			this.object_parent_id = object_parent_id;
		}

		public Long getPhysical_object_link_id() {
			return physical_object_link_id;
		}

		public void setPhysical_object_link_id(Long physical_object_link_id) {
			this.physical_object_link_id = physical_object_link_id;
		}

		public Long getSoft_link_object_id() {
			return soft_link_object_id;
		}

		public void setSoft_link_object_id(Long soft_link_object_id) {
			this.soft_link_object_id = soft_link_object_id;
		}
	};
}
