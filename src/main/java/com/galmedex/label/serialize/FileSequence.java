/*
 * Sequence of type FILE whose values are the lines of a text file, read as UTF-8, replacing any
 * earlier values.
 */
package com.galmedex.label.serialize;

import java.io.File;
import java.io.IOException;

public class FileSequence extends SerializeBase {

    public FileSequence() {
        this.setType(SerializeType.FILE);
    }

    public void loadFile(File file) throws IOException {
        this.values.clear();
        this.values.addAll(org.apache.commons.io.FileUtils.readLines(file, "utf8"));
    }

}
