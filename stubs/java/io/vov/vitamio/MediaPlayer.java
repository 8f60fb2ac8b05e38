// Stand-in for Vitamio (not served by any registry): its MediaPlayer, handing each call to android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;

import java.io.IOException;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	private final android.media.MediaPlayer mp = new android.media.MediaPlayer();

	public MediaPlayer(Context ctx) {
	}

	/** No buffer to size here. */
	public void setBufferSize(long bufSize) {
	}

	/** Audio only: no display to release. */
	public void releaseDisplay() {
	}

	public void reset() { mp.reset(); }
	public void setDataSource(String path) throws IOException { mp.setDataSource(path); }
	public void prepareAsync() { mp.prepareAsync(); }
	public void start() { mp.start(); }
	public void pause() { mp.pause(); }
	public void stop() { mp.stop(); }
	public void release() { mp.release(); }
	public void seekTo(long msec) { mp.seekTo((int) msec); }
	public boolean isPlaying() { return mp.isPlaying(); }
	public long getDuration() { return mp.getDuration(); }
	public long getCurrentPosition() { return mp.getCurrentPosition(); }

	public void setOnInfoListener(final OnInfoListener l) {
		mp.setOnInfoListener((p, what, extra) -> l.onInfo(this, what, extra));
		// Vitamio buffers after a seek and reports the end of it once the seek lands.
		mp.setOnSeekCompleteListener(p -> l.onInfo(this, MEDIA_INFO_BUFFERING_END, 0));
	}

	public void setOnPreparedListener(final OnPreparedListener l) {
		mp.setOnPreparedListener(p -> l.onPrepared(this));
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
		mp.setOnBufferingUpdateListener((p, percent) -> l.onBufferingUpdate(this, percent));
	}

	public void setOnCompletionListener(final OnCompletionListener l) {
		mp.setOnCompletionListener(p -> l.onCompletion(this));
	}
}
