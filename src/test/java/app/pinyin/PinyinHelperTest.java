/*
 * Checks that PinyinHelper maps Chinese characters to upper-case pinyin without tones, writing ü
 * as V, and that it tells Chinese characters from other characters.
 */
package app.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinyinHelperTest {

    @Test
    public void toPinyinGivesTheUpperCaseToneLessReading() {
        assertEquals("BEI", PinyinHelper.toPinyin('北'));
        assertEquals("LV", PinyinHelper.toPinyin('绿'));
        assertEquals("HAI", PinyinHelper.toPinyin('海')); // second data part
        assertEquals("YU", PinyinHelper.toPinyin('语')); // third data part
        // 〇 counts as Chinese and reads LING.
        assertEquals("LING", PinyinHelper.toPinyin('〇'));
        // Non-Chinese input comes back unchanged, still in lower case.
        assertEquals("a", PinyinHelper.toPinyin('a'));
        assertTrue(PinyinHelper.isChinese('龥'));
        assertFalse(PinyinHelper.isChinese('A'));
    }
}
