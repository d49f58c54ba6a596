package app.pinyin;

/**
 * Part 3 of PinyinHelper's character table: offsets 14000 to 20901 from U+4E00, cut from PinyinFlags.
 */
final class PinyinDataPart3 {

    static final byte[] LOW_BYTES = PinyinFlags.lowBytes(14000, 20902);

    static final byte[] HIGH_BITS = PinyinFlags.highBits(14000, 20902);
}
