package com.mirero.shidiaoxianhuo.domain;

/**
 * Plain mutable holder with public fields set directly and no validation.
 */
public class VideoEntity {
	public int ID;			//视频ID
	public String filePath;	//视频路径
	public int duration;		//播放长度
	public int size;			//文件大小
	public String title;		//标题
}
