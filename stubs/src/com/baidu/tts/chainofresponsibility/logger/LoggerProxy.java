package com.baidu.tts.chainofresponsibility.logger;

/**
 * Stand-in for the Baidu TTS client's LoggerProxy (not served by any registry): the stand-in
 * engine writes no log, so the switch is only kept.
 */
public class LoggerProxy {
    public static boolean printable;

    public static void printable(boolean enable) {
        printable = enable;
    }
}
