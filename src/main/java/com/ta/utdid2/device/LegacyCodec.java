/*
 * Both methods ignore their argument, so every caller must treat a null result as the answer for
 * any input.
 */
package com.ta.utdid2.device;

/**
 * 旧版本保存的utdid格式的解码. 本应用从未写过这些格式, 因此没有可解码的值: 两个方法都返回null, 从不抛出异常.
 */
public class LegacyCodec {

    public String decodeLegacy(String value) {
        return null;
    }

    public String decode(String value) {
        return null;
    }
}
