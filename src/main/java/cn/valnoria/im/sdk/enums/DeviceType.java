/*
 * Device kinds serialized as ints; getDeviceType scans all constants and maps any unmatched
 * number, such as 0, to UNKNOWN, and getValue writes the number back.
 */
package cn.valnoria.im.sdk.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum DeviceType {

	PHONE(1), PAD(2), PC(3),

	// 未知類型
	UNKNOWN(-1);

	private final int value;

	private DeviceType(int value) {
		this.value = value;
	}

	@JsonCreator
	public static DeviceType getDeviceType(int value) {
		DeviceType[] codes = DeviceType.values();
		for (DeviceType code : codes) {
			if (code.getValue() == value)
				return code;
		}
		return UNKNOWN;
	}

	@JsonValue
	public int getValue() {
		return value;
	}

}
