/*
 * Operating system kinds carried as ints in JSON; getOsType scans all constants and returns
 * UNKNOWN for unmatched numbers such as 0, and getValue writes the int back.
 */
package cn.valnoria.im.sdk.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum OsType {

	IOS(1), ANDROID(2), WEB(3),

	// 未知類型
	UNKNOWN(-1);

	private final int value;

	private OsType(int value) {
		this.value = value;
	}

	@JsonCreator
	public static OsType getOsType(int value) {
		OsType[] codes = OsType.values();
		for (OsType code : codes) {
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
