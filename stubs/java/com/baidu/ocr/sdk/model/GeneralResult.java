// Stand-in for the Baidu OCR SDK's model.GeneralResult (the Android SDK is not served).
// getJsonRes() is the service's answer shape: {"log_id", "words_result_num", "words_result":[{"words"}]}.
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {
    private final List<WordSimple> wordList;
    private final String jsonRes;

    public GeneralResult(List<WordSimple> wordList, String jsonRes) {
        this.wordList = wordList;
        this.jsonRes = jsonRes;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
