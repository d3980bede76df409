/*
 * Maps the protocol version to the code in the first header byte, which Jackson also uses. V_1_0
 * is 10, and getVersion returns UNKNOWN for any other code, which the decoder rejects.
 */
package cn.valnoria.im.sdk.message.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 *@Describe Version enum
 */
public enum Version {

    V_1_0(10),
    UNKNOWN(-1);

    private final int value;
    
	Version(int value) {
		this.value = value;
	}
	
	@JsonValue
	public int getValue() { return value; }
	
	@JsonCreator
	public static Version getVersion(int value) {
		for (Version version : Version.values()) {
			if (version.getValue() == value) {
				return version;
			}
		}
		return Version.UNKNOWN;
	}
	
}
