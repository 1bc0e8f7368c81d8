/*
 * Wraps a File as a Glide resource that hands the same File back.
 */
package app.fileloader;

import java.io.File;

public class FileLoader extends com.bumptech.glide.load.resource.SimpleResource<File> {

    public FileLoader(File res) {

        super(res);
    }
}
