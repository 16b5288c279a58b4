package com.lanritor.bean;

/**
 * The card owner (0016 file) of {@link etc.obu.data.CardOwner}, under the name this reader's SDK
 * imports.
 */
public class CardOwner extends etc.obu.data.CardOwner {
}
