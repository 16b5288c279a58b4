package com.solnorix.imageloader;

public final class R {

}
