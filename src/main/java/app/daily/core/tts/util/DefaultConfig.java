/*
 * One constant: the engine mode, set to online synthesis.
 */
package app.daily.core.tts.util;

import com.baidu.tts.client.TtsMode;

/**
 * 合成模式：在线合成，只需鉴权信息，不需要离线资源文件。
 */
public class DefaultConfig {
    public static final TtsMode DEFAULT = TtsMode.ONLINE;
}
