// Stand-in for Universal Image Loader (called members only).
package com.nostra13.universalimageloader.core.assist;

public enum QueueProcessingType {LIFO}
