/*
 * Turns one char into its pinyin string. Chars from U+4E00 to U+9FA5 with a positive index look up
 * PinyinFlags.PINYIN_TABLE through a 9-bit index stored across three data parts. U+3007 returns
 * "LING", and any other char comes back unchanged as a one-character string.
 */
package app.pinyin;

/**
 * 拼音转换工具类
 */
public final class PinyinHelper {

    private PinyinHelper() {}

    // 低 8 位取自 table，第 9 位取自 tabs 中对应的比特
    private static short readIndex(byte[] tabs, byte[] table, int i) {
        // Example: i = 13 reads table[13] and bit 5 of tabs[1]. If that bit is set, a low byte of
        // 0x2A becomes the index 0x12A.
        int index = i / Byte.SIZE;
        int offset = i % Byte.SIZE;
        // Masking removes sign extension, so byte values above 0x7F read as 128 to 255 rather than
        // as negatives.
        short lowBits = (short)(table[i] & 0x00ff);
        return (tabs[index] & PinyinFlags.BIT_MASKS[offset]) == 0 ? lowBits
                : ((short)(lowBits | 0x0100));
    }

    /**
     * 返回指定汉字的拼音索引
     */
    private static int pinyinIndex(char c) {
        // Each part covers 7000 code points starting at U+4E00, so index 7001 reads entry 1 of
        // part 2. A char below U+4E00 gives a negative index and falls to the else branch, which
        // is why isChinese checks the range first.
        int index = c - 0x4E00;
        if (0 <= index && index < 7000) {
            return readIndex(PinyinDataPart1.HIGH_BITS, PinyinDataPart1.LOW_BYTES, index);
        } else if (7000 <= index && index < 14000) {
            return readIndex(PinyinDataPart2.HIGH_BITS, PinyinDataPart2.LOW_BYTES, index - 7000);
        } else {
            return readIndex(PinyinDataPart3.HIGH_BITS, PinyinDataPart3.LOW_BYTES, index - 14000);
        }
    }

    /**
     * 判断当前汉字是否可以转换为拼音
     * @param c 要转换的汉字
     * @return 是否可以转换
     */
    public static boolean isChinese(char c) {
        // The range test runs before pinyinIndex, so out-of-range chars never reach the tables. An
        // index of 0 counts as having no pinyin.
        if ((0x4E00 <= c && c <= 0x9FA5) && pinyinIndex(c) > 0) {
            return true;
        }
        return 0x3007 == c;
    }

    /**
     * 将汉字转换为拼音
     * @param c 要转换的汉字
     * @return 拼音字符串
     */
    public static String toPinyin(char c) {
        if (isChinese(c)) {
            if (c == 0x3007) {
                return "LING";
            } else {
                // isChinese has already confirmed a positive table index for this char.
                return PinyinFlags.PINYIN_TABLE[pinyinIndex(c)];
            }
        } else {
            return String.valueOf(c);
        }
    }

}
