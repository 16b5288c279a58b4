package com.lannovio.bluetooth.manage;

public interface FrameListener {
}
