package app.pinyin;

/**
 * Part 2 of PinyinHelper's character table: offsets 7000 to 13999 from U+4E00, cut from PinyinFlags.
 */
final class PinyinDataPart2 {

    static final byte[] LOW_BYTES = PinyinFlags.lowBytes(7000, 14000);

    static final byte[] HIGH_BITS = PinyinFlags.highBits(7000, 14000);
}
