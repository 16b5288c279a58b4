/*
 * Encodes and decodes the BLE channel messages by hand with CodedInputStream and
 * CodedOutputStream. Each builder fills one instance, and build hands that same instance back.
 * Outgoing messages serialize through Message.toByteArray, which calls their writeTo. Nested
 * messages go out as length-delimited fields holding their own toByteArray output. Incoming
 * messages are decoded by parse, which passes each field number to a FieldReader and skips any
 * field the reader declines.
 */
package com.protobufBle.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Messages of the BLE data channel, in protobuf wire format.
 * BaseResponse {1 errCode, 2 errMsg}; AuthResponse {1 baseResponse, 2 data};
 * InitResponse {1 baseResponse, 2-4 values}; SendDataRequest {1 baseRequest, 2 data, 3 type};
 * RecvDataPush {1 basePush, 2 data, 3 type}; AuthRequest and InitRequest are only checked.
 */
public final class BleProbuf {

	private BleProbuf() {
	}

	/**
	 * Numbers match the wire values of the type field. valueOf maps a number back and answers null
	 * for any number not listed, such as 5.
	 */
	public enum EmDeviceDataType {
		DEFAULT(0),
		BINARY(10001);

		private final int number;

		EmDeviceDataType(int number) {
			this.number = number;
		}

		public int getNumber() {
			return number;
		}

		public static EmDeviceDataType valueOf(int number) {
			for (EmDeviceDataType t : values()) {
				if (t.number == number) {
					return t;
				}
			}
			return null;
		}
	}

	private abstract static class Message {
		abstract void writeTo(CodedOutputStream out) throws IOException;

		public byte[] toByteArray() {
			try {
				// Output is capped at 512 bytes. A larger message makes CodedOutputStream throw
				// its out-of-space IOException, which surfaces here as IllegalStateException.
				byte[] buf = new byte[512];
				CodedOutputStream out = CodedOutputStream.newInstance(buf);
				writeTo(out);
				// The written length is the buffer size less the unused space: 20 bytes written
				// leaves 492, so 512 - 492 = 20 bytes are copied.
				byte[] ret = new byte[buf.length - out.spaceLeft()];
				System.arraycopy(buf, 0, ret, 0, ret.length);
				return ret;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// Reads every field of a message; the reader returns false for fields it does not know
	private interface FieldReader {
		boolean read(int field, CodedInputStream in) throws IOException;
	}

	/**
	 * Loops until readTag answers 0 at the end of input. The field number is the tag shifted right
	 * by three, which drops the wire-type bits, so tag 0x12 gives field 2.
	 */
	private static void parse(byte[] data, FieldReader reader) throws InvalidProtocolBufferException {
		try {
			CodedInputStream in = CodedInputStream.newInstance(data);
			int tag;
			while ((tag = in.readTag()) != 0) {
				// Declined fields are skipped by their wire type, so the next tag is read from the
				// right place.
				if (!reader.read(tag >>> 3, in)) {
					in.skipField(tag);
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Rethrown as is, because InvalidProtocolBufferException is itself an IOException and
			// would otherwise be wrapped again below.
			throw e;
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e);
		}
	}

	public static final class BaseResponse extends Message {
		private int errCode;
		private String errMsg = "";

		public static BaseResponseBuilder newBuilder() {
			return new BaseResponseBuilder();
		}

		/**
		 * Both fields are written every time, even when the code is 0 and the message is empty.
		 */
		void writeTo(CodedOutputStream out) throws IOException {
			out.writeInt32(1, errCode);
			out.writeString(2, errMsg);
		}

		/**
		 * build returns the builder's single instance, so setters called after build change a
		 * message already handed out.
		 */
		public static final class BaseResponseBuilder {
			private final BaseResponse msg = new BaseResponse();

			public BaseResponseBuilder setErrCode(int errCode) {
				msg.errCode = errCode;
				return this;
			}

			public BaseResponseBuilder setErrMsg(String errMsg) {
				msg.errMsg = errMsg;
				return this;
			}

			public BaseResponse build() {
				return msg;
			}
		}
	}

	public static final class BasePush extends Message {
		public static BasePushBuilder newBuilder() {
			return new BasePushBuilder();
		}

		/**
		 * Has no fields, so a BasePush serializes to an empty array and nests as a zero-length
		 * field 1.
		 */
		void writeTo(CodedOutputStream out) {
		}

		public static final class BasePushBuilder {
			public BasePush build() {
				return new BasePush();
			}
		}
	}

	public static final class RecvDataPush extends Message {
		private BasePush basePush;
		private ByteString data = ByteString.EMPTY;
		private EmDeviceDataType type;

		public static RecvDataPushBuilder newBuilder() {
			return new RecvDataPushBuilder();
		}

		void writeTo(CodedOutputStream out) throws IOException {
			// basePush has no default, so setBasePush must be called before serializing.
			out.writeByteArray(1, basePush.toByteArray());
			out.writeBytes(2, data);
			// The type field is left out entirely while no type is set.
			if (type != null) {
				out.writeEnum(3, type.getNumber());
			}
		}

		public static final class RecvDataPushBuilder {
			private final RecvDataPush msg = new RecvDataPush();

			public RecvDataPushBuilder setBasePush(BasePush.BasePushBuilder basePush) {
				msg.basePush = basePush.build();
				return this;
			}

			public RecvDataPushBuilder setData(ByteString data) {
				msg.data = data;
				return this;
			}

			public RecvDataPushBuilder setType(EmDeviceDataType type) {
				msg.type = type;
				return this;
			}

			public RecvDataPush build() {
				return msg;
			}
		}
	}

	public static final class AuthRequest {
		public static AuthRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			// Walks the whole input only to check that it is well formed; every field is skipped
			// and nothing is kept.
			parse(data, (field, in) -> false);
			return new AuthRequest();
		}
	}

	public static final class AuthResponse extends Message {
		private BaseResponse baseResponse;
		private ByteString data = ByteString.EMPTY;

		public static AuthResponseBuilder newBuilder() {
			return new AuthResponseBuilder();
		}

		void writeTo(CodedOutputStream out) throws IOException {
			out.writeByteArray(1, baseResponse.toByteArray());
			out.writeBytes(2, data);
		}

		public static final class AuthResponseBuilder {
			private final AuthResponse msg = new AuthResponse();

			public AuthResponseBuilder setBaseResponse(BaseResponse.BaseResponseBuilder baseResponse) {
				msg.baseResponse = baseResponse.build();
				return this;
			}

			public AuthResponseBuilder setData(ByteString data) {
				msg.data = data;
				return this;
			}

			public AuthResponse build() {
				return msg;
			}
		}
	}

	public static final class InitRequest {
		public static InitRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			parse(data, (field, in) -> false);
			return new InitRequest();
		}
	}

	public static final class InitResponse extends Message {
		private BaseResponse baseResponse;
		private int firstValue;
		private int secondValue;
		private int thirdValue;

		public static InitResponseBuilder newBuilder() {
			return new InitResponseBuilder();
		}

		void writeTo(CodedOutputStream out) throws IOException {
			out.writeByteArray(1, baseResponse.toByteArray());
			// Values go out as unsigned varints, so a negative int such as -1 is sent as
			// 4294967295 in five bytes.
			out.writeUInt32(2, firstValue);
			out.writeUInt32(3, secondValue);
			out.writeUInt32(4, thirdValue);
		}

		public static final class InitResponseBuilder {
			private final InitResponse msg = new InitResponse();

			public InitResponseBuilder setBaseResponse(BaseResponse.BaseResponseBuilder baseResponse) {
				msg.baseResponse = baseResponse.build();
				return this;
			}

			public InitResponseBuilder setFirstValue(int value) {
				msg.firstValue = value;
				return this;
			}

			public InitResponseBuilder setSecondValue(int value) {
				msg.secondValue = value;
				return this;
			}

			public InitResponseBuilder setThirdValue(int value) {
				msg.thirdValue = value;
				return this;
			}

			public InitResponse build() {
				return msg;
			}
		}
	}

	public static final class SendDataRequest {
		private ByteString data = ByteString.EMPTY;
		private EmDeviceDataType type;
		/**
		 * Records that field 3 appeared, apart from whether its number was recognised.
		 */
		private boolean hasType;

		public static SendDataRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
			final SendDataRequest msg = new SendDataRequest();
			parse(bytes, (field, in) -> {
				if (field == 2) {
					// If a field repeats, the last occurrence wins, because each read overwrites
					// the one before.
					msg.data = in.readBytes();
					return true;
				}
				if (field == 3) {
					msg.hasType = true;
					// An unknown enum number leaves type null, so hasType then reports false even
					// though the field was present.
					msg.type = EmDeviceDataType.valueOf(in.readEnum());
					return true;
				}
				return false;
			});
			return msg;
		}

		public boolean hasType() {
			return hasType && type != null;
		}

		public EmDeviceDataType getType() {
			return type;
		}

		public ByteString getData() {
			return data;
		}
	}
}
