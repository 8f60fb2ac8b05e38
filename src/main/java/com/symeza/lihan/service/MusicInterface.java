/*
 * Declares the playback operations of a music player: play, playNext and playPrevious take the
 * Audio to use, seekTo takes a position, and the rest take no argument.
 */
package com.symeza.lihan.service;

import com.symeza.lihan.bean.Audio;

public interface MusicInterface {

    void play(Audio audio);

    void pause();

    void seekTo(int currPosition);

    void playerPause();

    void playNext(Audio audio);

    void playPrevious(Audio audio);

    void resumePlay();
}
