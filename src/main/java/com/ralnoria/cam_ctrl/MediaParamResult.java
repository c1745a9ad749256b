/*
 * Mutable holder for one stream's media parameters, all starting at 0, with a toString that joins
 * them into a single log-style line.
 */
package com.ralnoria.cam_ctrl;

//获取码流参数

public class MediaParamResult {
	private int result=0;
	private int frame_size=0;
	private int frame_rate=0;
	private int rate_type=0;
	private int bitrate=0;
	private int audio_input=0;
	/**
	 * Long rather than int, and left out of toString, as is result.
	 */
	private long device_id=0;
	
		
	public long getDevice_id() {
		return device_id;
	}
	public void setDevice_id(long device_id) {
		this.device_id = device_id;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getFrame_size() {
		return frame_size;
	}
	public void setFrame_size(int frame_size) {
		this.frame_size = frame_size;
	}
	public int getFrame_rate() {
		return frame_rate;
	}
	public void setFrame_rate(int frame_rate) {
		this.frame_rate = frame_rate;
	}
	public int getRate_type() {
		return rate_type;
	}
	public void setRate_type(int rate_type) {
		this.rate_type = rate_type;
	}
	
	public int getBitrate() {
		return bitrate;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public int getAudio_input() {
		return audio_input;
	}
	public void setAudio_input(int audio_input) {
		this.audio_input = audio_input;
	}
	
	 @Override
	 public String toString(){
	     	// Labels and values are appended with no separators. For example, frame_size 3,
	     	// frame_rate 25, rate type 1, bitrate 512 and audio 0 give
	     	// "param:frame_size:3frame_rate:25Rate_Type:1bitrate:512audio input:0".
	     	StringBuilder builder = new StringBuilder () ;
	     	builder.append("param:");
	     	builder.append("frame_size:").append(getFrame_size());
	     	builder.append("frame_rate:").append(getFrame_rate());
	     	builder.append("Rate_Type:").append(getRate_type());
	     	builder.append("bitrate:").append(getBitrate());
	     	builder.append("audio input:").append(getAudio_input());
	     	return builder.toString();
	    }

}
