/*
 * No-op SeekBar.OnSeekBarChangeListener for subclasses that handle only some of the seek bar
 * events.
 */
package com.symeza.lihan.model;

import android.widget.SeekBar;

/**
 * 进度条监听的空实现
 */
public class ProgressBarListenerAdapter implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
