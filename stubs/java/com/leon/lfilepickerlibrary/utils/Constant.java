// Stand-in for LFilePicker's result constants (the library is not served): the result intent's key
// of the chosen paths.
package com.leon.lfilepickerlibrary.utils;

public class Constant {
    /** ArrayList<String> of the chosen file paths. */
    public static final String RESULT_INFO = "paths";
}
