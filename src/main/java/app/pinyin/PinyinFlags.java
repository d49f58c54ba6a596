package app.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The tables PinyinHelper reads, built from pinyin4j: the first reading of each character from
 * U+4E00 to U+9FA5, upper case, without tone, ü as V. PINYIN_TABLE lists the readings in
 * alphabetical order after entry 0, "", which marks a character without a reading. Each
 * character's 9-bit index into it is split into a low byte and a 9th bit (PinyinDataPart1-3).
 */
final class PinyinFlags {

    static final byte[] BIT_MASKS = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80};

    static final String[] PINYIN_TABLE;

    private static final int[] CODES = new int[0x9FA6 - 0x4E00];

    static {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String[] readings = new String[CODES.length];
        TreeSet<String> table = new TreeSet<>();
        table.add("");
        for (int i = 0; i < CODES.length; i++) {
            try {
                String[] all = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray((char) (0x4E00 + i), format);
                readings[i] = all == null || all.length == 0 ? "" : all[0];
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            table.add(readings[i]);
        }
        PINYIN_TABLE = table.toArray(new String[0]);
        for (int i = 0; i < CODES.length; i++) {
            CODES[i] = Arrays.binarySearch(PINYIN_TABLE, readings[i]);
        }
    }

    /** The low 8 bits of the indexes of characters from to to-1 (offsets from U+4E00). */
    static byte[] lowBytes(int from, int to) {
        byte[] bytes = new byte[to - from];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) CODES[from + i];
        }
        return bytes;
    }

    /** The 9th bits of the same indexes, bit i in byte i / 8 under BIT_MASKS[i % 8]. */
    static byte[] highBits(int from, int to) {
        byte[] bits = new byte[(to - from + 7) / 8];
        for (int i = 0; i < to - from; i++) {
            if ((CODES[from + i] & 0x100) != 0) {
                bits[i / 8] |= BIT_MASKS[i % 8];
            }
        }
        return bits;
    }
}
