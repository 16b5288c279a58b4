/*
 * A 2048-byte circular byte queue: write appends at head, read consumes from tail, and available
 * counts unread bytes. When writes get more than capacity bytes ahead of reads, the oldest bytes
 * are overwritten and tail jumps to head.
 */
package com.lannovio.bluetooth.manage;

public class RingBuffer {
	private int capacity = 2048;
	private byte[] buffer = new byte[capacity];
	private int available = 0;
	private int head = 0;
	private int tail = 0;
	private int saveBytes = 0;
	private int received = 0;

	public void clear() {
		available = 0;
		head = 0;
		tail = 0;
		saveBytes = 0;
		received = 0;
	}

	public void write(byte[] data, int offset, int cnt) {
		if ((data == null) || (cnt == 0)) {
			return;
		}

		// Handles one wrap only, so cnt must not exceed capacity; e.g. head 2040 and cnt 10 put 8
		// bytes at the end and 2 at the start, leaving head at 2.
		if (head + cnt >= capacity) {
			int size = capacity - head;
			System.arraycopy(data, offset, buffer, head, size);
			System.arraycopy(data, offset + size, buffer, 0, cnt - size);
			head = cnt - size;
		} else {
			System.arraycopy(data, offset, buffer, head, cnt);
			head += cnt;
		}

		available += cnt;
		if (available > capacity) {
			available = capacity;
			tail = head;
		}

		received += cnt;
		if (received > capacity) {
			received = capacity;
		}
	}

	public int getAvailable() {
		return available;
	}

	public int read(byte[] data, int offset, int cnt) {
		int ret;

		if ((data == null) || (cnt == 0)) {
			return 0;
		}

		ret = cnt;
		// Returns fewer than cnt bytes when less is buffered.
		if (ret > available) {
			ret = available;
		}

		if (tail + ret >= capacity) {
			int size = capacity - tail;
			System.arraycopy(buffer, tail, data, offset, size);
			System.arraycopy(buffer, 0, data, offset + size, ret - size);
			tail = ret - size;
		} else {
			System.arraycopy(buffer, tail, data, offset, ret);
			tail += ret;
		}

		available -= ret;

		return ret;
	}
}
