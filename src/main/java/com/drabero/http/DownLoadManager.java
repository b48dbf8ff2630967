/*
 * Keeps one shared lookup from a vid string to a DownInfo record; getInstance creates it lazily
 * under the class lock, and getDownInfoByVid returns the stored record or null.
 */
package com.drabero.http;

import com.youku.download.DownInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 已下载视频的记录，按优酷 vid 查。应用里没有下载视频的功能，所以这里只回答已有的记录（没有记录时为 null）。
 */
public class DownLoadManager {

	private static DownLoadManager instance;

	private final Map<String, DownInfo> downInfos = new HashMap<String, DownInfo>();

	private DownLoadManager() {
	}

	public static synchronized DownLoadManager getInstance() {
		if (instance == null) {
			instance = new DownLoadManager();
		}
		return instance;
	}

	public DownInfo getDownInfoByVid(String vid) {
		return downInfos.get(vid);
	}
}
