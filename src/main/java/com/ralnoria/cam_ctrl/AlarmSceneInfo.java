package com.ralnoria.cam_ctrl;

/**
 * Holds an alarm scene's numeric id, alias and description, with the module status kept as a
 * string rather than a number.
 */
public class AlarmSceneInfo {
	/**
	 * The module status is stored as the string it is given; this class does not parse or check
	 * it.
	 */
	private String Module_status;
	private String Scene_alias;
	private String Scene_desc;
	/**
	 * A primitive int, so an unset scene id reads as 0.
	 */
	private int Scene_id;
	public String getModule_status() {
		return Module_status;
	}
	public void setModule_status(String module_status) {
		Module_status = module_status;
	}
	public String getScene_alias() {
		return Scene_alias;
	}
	public void setScene_alias(String scene_alias) {
		Scene_alias = scene_alias;
	}
	public String getScene_desc() {
		return Scene_desc;
	}
	public void setScene_desc(String scene_desc) {
		Scene_desc = scene_desc;
	}
	public int getScene_id() {
		return Scene_id;
	}
	public void setScene_id(int scene_id) {
		Scene_id = scene_id;
	}
}
