/*
 * Wraps one Jackson ObjectMapper, configured once in init, that converts message lists and other
 * objects to and from JSON. Callers usually reach it through the shared instance from getInstance.
 * The mapper reads and writes fields directly and ignores getters, setters and constructors. It
 * also leaves out null fields, sorts properties by name and tolerates unknown input properties.
 * The methods differ on failure: encode prints the error and returns null, while the message-list
 * methods wrap it in IllegalStateException.
 */
package cn.valnoria.im.sdk.message.util;

import cn.valnoria.im.sdk.bean.BaseMessage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.List;

/**
 * 操作Json的辅助类
 *        
 */
public class JacksonUtil {

	/**
	 * Shared instance, created on the first getInstance call. The public constructor can still
	 * build separate instances, each with its own mapper.
	 */
	private static JacksonUtil jacksonUtil;

	private ObjectMapper objectMapper = null;

	public JacksonUtil() {
		init();
	}

	/**
	 * Must run before any encode or decode call, since every method dereferences objectMapper; the
	 * constructor guarantees this order.
	 */
	private void init() {

		// 创建ObjectMapper对象，用于完成JSON的序列化/反序列化操作
		objectMapper = new ObjectMapper();

		// 配置ObjectMapper对象，使其在序列化时忽略空值属性
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

		// 配置ObjectMapper对象，使其支持将所有字段序列化和反序列化
		objectMapper.setVisibilityChecker(objectMapper.getSerializationConfig().getDefaultVisibilityChecker()
				.withFieldVisibility(JsonAutoDetect.Visibility.ANY).withGetterVisibility(JsonAutoDetect.Visibility.NONE)
				.withSetterVisibility(JsonAutoDetect.Visibility.NONE)
				.withCreatorVisibility(JsonAutoDetect.Visibility.NONE));

		// 配置ObjectMapper对象，使其在反序列化时忽略不存在的属性
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		// 配置ObjectMapper对象，写入BigDecimal类型转换成纯字符串，而非科学计数法
		objectMapper.configure(SerializationFeature.WRITE_BIGDECIMAL_AS_PLAIN, true);

		// 配置属性是按字母顺序进行排列的
		objectMapper.configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true);

	}

	public static JacksonUtil getInstance() {
		if (jacksonUtil == null) {
			jacksonUtil = new JacksonUtil();
		}
		return jacksonUtil;
	}

	/**
	 * Returns the configured mapper itself, so settings a caller changes on it affect every method
	 * of this instance.
	 */
	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	/**
	 * JavaBean转换成json字符串
	 * 
	 * @param obj
	 * @return
	 */
	public String encode(Object obj) {
		// Stays null when serialization fails, so callers get null rather than an exception.
		String json = null;
		try {
			json = objectMapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Unlike encode, a failure here surfaces as IllegalStateException with the Jackson error as
	 * its cause.
	 */
	public String encodeMessage(List<BaseMessage> obj) {
		try {
			return objectMapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("Json encode出错！", e);
		}
	}

	public byte[] encodeMessageAsBytes(List<BaseMessage> obj) {
		try {
			return objectMapper.writeValueAsBytes(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("Json encode出错！", e);
		}
	}

	/**
	 * json数据转换成java对象List<T>
	 * 
	 * @param str
	 * @return
	 */
	public <T> List<T> decodeMessage(String str) {
		try {
			return objectMapper.readValue(str, new TypeReference<List<T>>() {
			});
		} catch (Exception e) {
			throw new IllegalStateException("Json decode出错！", e);
		}
	}
	
	public List<BaseMessage> decodeMessage(byte[] data, @SuppressWarnings("rawtypes") Class list, Class bean) {
		try {
			// Builds a parameterized type from the two classes. For example, ArrayList.class and
			// SendMessage.class give ArrayList<SendMessage>, so each element is bound to the bean
			// class.
			JavaType javaType = objectMapper.getTypeFactory().constructParametricType(list, bean);
			return objectMapper.readValue(data, javaType);
		} catch (Exception e) {
			throw new IllegalStateException("Json decode出错！", e);
		}
	}

	public <T> List<T> decodeMessage(byte[] data) {
		try {
			return objectMapper.readValue(data, new TypeReference<List<T>>() {
			});
		} catch (Exception e) {
			throw new IllegalStateException("Json decode出错！", e);
		}
	}

	/**
	 * json数据转换成java对象
	 *
	 * @param json
	 * @param pojoClass
	 * @return
	 */
	public <T> T jsonToPojo(String json, Class<T> pojoClass) {
		Object value = null;
		// Null, empty or whitespace-only input skips parsing and returns null; for example "  "
		// yields null without error.
		if (json != null && !json.trim().equals("")) {
			try {
				value = objectMapper.readValue(json, pojoClass);
			} catch (IOException e) {
				throw new RuntimeException("Failed to convert JSONString2Object. ", e);
			}
		}
		return (T) value;
	}

}
