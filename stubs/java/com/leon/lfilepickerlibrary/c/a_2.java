// Stand-in for LFilePicker's result constants, under the scrambled name the callers use
// (the library is not served): the result intent's key of the chosen paths.
package com.leon.lfilepickerlibrary.c;

public class a_2 {
    /** ArrayList<String> of the chosen file paths. */
    public static final String a = "paths";
}
