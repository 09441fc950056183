// Stand-in for the Baidu OCR SDK's model.WordSimple (the Android SDK is not served): one recognised line.
package com.baidu.ocr.sdk.model;

public class WordSimple {
    private final String words;

    public WordSimple(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }
}
