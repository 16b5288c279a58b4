package com.lanritor.api;

import com.lanritor.reader.CardOperations;

import java.util.UUID;

/**
 * The GATT layout of the reader (service FEE7: write FEC7, indicate FEC8, read FEC9) and the card
 * operations a service offers over it.
 */
public interface CardServiceProvider {
	UUID SERVICE_UUID = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
	UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000FEC7-0000-1000-8000-00805f9b34fb");
	UUID INDICATE_CHARACTERISTIC_UUID = UUID.fromString("0000FEC8-0000-1000-8000-00805f9b34fb");
	UUID READ_CHARACTERISTIC_UUID = UUID.fromString("0000FEC9-0000-1000-8000-00805f9b34fb");
	UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	CardOperations getCardOperations();
}
