package app.pinyin;

/**
 * Part 1 of PinyinHelper's character table: offsets 0 to 6999 from U+4E00, cut from PinyinFlags.
 */
final class PinyinDataPart1 {

    static final byte[] LOW_BYTES = PinyinFlags.lowBytes(0, 7000);

    static final byte[] HIGH_BITS = PinyinFlags.highBits(0, 7000);
}
