package cn.com.callatro.shibei.video;

import com.zhihu.matisse.filter.Filter;

/**
 * The filter the video pickers add: videos longer than the given number of seconds can't be
 * picked.
 */
public class VideoFilter extends Filter {

	private final int maxSeconds;

	public VideoFilter(int maxSeconds) {
		this.maxSeconds = maxSeconds;
	}

	/** Whether a video of this length (milliseconds) may be picked. */
	public boolean accepts(long durationMillis) {
		return durationMillis <= maxSeconds * 1000L;
	}
}
