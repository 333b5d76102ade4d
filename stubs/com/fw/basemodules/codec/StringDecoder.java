// Stand-in for the maker's codec com.fw.basemodules.codec.StringDecoder, the encoding of the
// server's data: the server moves each character's code by -key, so decode(text, key) moves each
// character of text by key (the white list comes with key -15: every character 15 higher).
package com.fw.basemodules.codec;

public class StringDecoder {

    public static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] + key);
        }
        return new String(chars);
    }
}
