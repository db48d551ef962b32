package com.fennovel.app.modules.misc.album;

/**
 * One folder of images in the album: its name, how many images it holds and the first of them.
 */
public class JMImageFloderInfo {

	/**
	 * A plain holder: fields stay null or 0 until set, and nothing derives count.
	 */
	private String name;
	private int count;
	private String firstImagePath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}
}
