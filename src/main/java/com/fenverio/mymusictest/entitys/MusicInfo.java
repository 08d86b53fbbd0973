/*
 * Plain data holder for one track whose public fields are set and read directly. toString prints
 * title, duration, singer, size and path, and leaves out the id and the numeric fields.
 */
package com.fenverio.mymusictest.entitys;

/**
 * 
 * 类描述：音频信息
 */
public class MusicInfo {
	public int musicId;//歌曲Id
	public int musicDuration;
	public String musicName;
	public String singerName;
	public String musicPath;
	public String musicSize;
	public String duration;
	public String downLoadDate;
	public long downLoadTime;
	public long musicBytes;
	
	
	@Override
	public String toString() {
		return "Song [" +
				" title=" + musicName +"," +
				" duration=" + duration +"," +
				" singer=" + singerName +","+
				"  size=" + musicSize + ", "+
				"fileUrl=" + musicPath+
				"]";
	}

	
	
}
